/*
 * Listens for clicks on a refund line's minus and plus buttons. Kind 0 asks the fragment to change
 * that line's quantity by minus one and any other kind by plus one, passing the row so it can be
 * refreshed.
 */
package app.sales;

import android.view.View;

import app.ui.binding.ButtonRowBinding;
import com.taldavo.android.ui.sales.RefundFragment;
import model.SaleLine;

public final class RefundLineClickListener implements View.OnClickListener {
    public final ButtonRowBinding row;
    public final SaleLine line;
    public final RefundFragment fragment;
    public final int kind;

    public RefundLineClickListener(RefundFragment refundFragment, ButtonRowBinding buttonRowBinding,
                                   SaleLine saleLine, int roleKind) {
        row = buttonRowBinding;
        line = saleLine;
        fragment = refundFragment;
        kind = roleKind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // RefundObserver sets kind 0 on the minus button and kind 1 on the plus button.
                fragment.adjustQuantity(row, line, -1);
                break;
            default:
                fragment.adjustQuantity(row, line, 1);
        }
    }
}
