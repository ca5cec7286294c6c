/*
 * Handles the keyboard action of three text fields, picked by kind: 0 confirms a payment on a
 * PaymentSheet, 1 adds a typed code to the sale, and any other value runs a product search. The
 * last two branches act on the search action or an Enter press, trim the text, and hand non-empty
 * input to a worker executor so the lookup runs there rather than in the listener.
 */
package app.ui.handlers;

import android.view.KeyEvent;
import android.widget.TextView;

import app.dispatch.RefreshTask;
import app.ui.product.ProductsViewModel;

import com.taldavo.android.ui.pos.PosFragment;
import com.taldavo.android.ui.products.ProductsFragment;

import java.util.concurrent.ExecutorService;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {

    public final c1.c0_2 owner;
    public final int kind;

    public SearchSubmitListener(int kind, c1.c0_2 owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0:
                PaymentSheet owner = (PaymentSheet) this.owner;
                if (owner.isPaymentValid()) {
                    owner.confirmPayment();
                }
                // Returns true even when the payment is invalid, so the action is always consumed.
                return true;
            case 1:
                PosFragment owner_2 = (PosFragment) this.owner;
                // Enter counts only on ACTION_DOWN, so the matching key-up does not queue the same
                // code twice; a null event with another action id gives false.
                boolean enter = actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
                    || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN);
                if (enter) {
                    String code = v.getText() == null ? "" : v.getText().toString().trim();
                    if (!code.isEmpty()) {
                        PosViewModel viewModel = owner_2.viewModel;
                        viewModel.executor.execute(new SaleActionRunnable(viewModel, code, 0));
                        // The field is cleared only after a non-empty code is queued, ready for
                        // the next code.
                        v.setText(null);
                    }
                }
                return enter;
            default:
                ProductsFragment owner_3 = (ProductsFragment) this.owner;
                boolean enter_2 = actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
                    || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN);
                if (enter_2) {
                    String query = v.getText() == null ? "" : v.getText().toString().trim();
                    if (!query.isEmpty()) {
                        ProductsViewModel viewModel_2 = owner_3.viewModel;
                        ((ExecutorService) viewModel_2.container.executors.worker)
                            .execute(new RefreshTask(viewModel_2, query, 0));
                    }
                }
                // Returns whether the action was search or Enter, not whether a query ran, so
                // Enter on an empty field is still consumed.
                return enter_2;
        }
    }

}
