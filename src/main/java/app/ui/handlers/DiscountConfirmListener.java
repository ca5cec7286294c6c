/*
 * Validates the order discount dialog when its save button is pressed. The amount field is parsed;
 * on failure an error appears on its layout and the dialog stays open, and on success DiscountTask
 * kind 2 is queued with the amount and reason before the dialog closes. PosClickListener attaches
 * it to the shown dialog's button, replacing the default close-on-click behaviour.
 */
package app.ui.handlers;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.pos.PosFragment;

import androidx.appcompat.app.AlertDialog;
import app.db.query.TextHelper;
import app.util.CommonUtils;

public final class DiscountConfirmListener implements View.OnClickListener {
    /**
     * The casts below show owner is the amount field, attributes its layout and cache the reason
     * field.
     */
    public final TextHelper binding;
    public final AlertDialog dialog;
    public final PosFragment fragment;
    public final CartSnapshot state;

    public DiscountConfirmListener(PosFragment posFragment, TextHelper textHelper, CartSnapshot cartSnapshot, AlertDialog alertDialog) {
        this.fragment = posFragment;
        this.binding = textHelper;
        this.state = cartSnapshot;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The amount is parsed against the currency and the snapshot's gross amount, and null means it
        // was rejected. The reason is trimmed and may be empty.
        Long amount = CommonUtils.parseAmount(((TextInputEditText) this.binding.owner).getText(), this.fragment.currencyFormatter.columns, this.state.totals.saleDiscount);
        if (amount == null) {
            ((TextInputLayout) this.binding.attributes).setError(this.fragment.getString(R.string.pos_invalid_amount));
            return;
        }
        long amountValue = amount.longValue();
        String reason = PosFragment.getTrimmedText((TextInputEditText) this.binding.cache);
        PosViewModel posViewModel = this.fragment.viewModel;
        // Dismiss runs only after the task is queued, so a rejected amount leaves the dialog open
        // for correction.
        posViewModel.executor.execute(new DiscountTask(posViewModel, amountValue, reason, 2));
        this.dialog.dismiss();
    }
}
