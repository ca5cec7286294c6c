/*
 * Turns a held-sale dialog button press into work on the POS screen. Resume and delete are queued
 * as SaleActionRunnable modes 1 and 2 on the view model's executor. The confirmation path opens a
 * second dialog whose delete choice is bound to a new listener with action 2.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.taldavo.android.R;
import com.taldavo.android.ui.pos.PosFragment;

import model.JsonRecord;

import o3.b_2;

/**
 * Click handler for held-sale dialogs. {@code action} selects the work: 0 asks
 * for delete confirmation, 1 resumes the held sale and any other value deletes it.
 */
public final class HeldSaleDialogListener implements DialogInterface.OnClickListener {
    public final PosFragment fragment;
    public final JsonRecord heldSale;
    public final int action;

    public HeldSaleDialogListener(PosFragment fragment, JsonRecord heldSale, int action) {
        this.fragment = fragment;
        this.heldSale = heldSale;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (action) {
            case 1 -> {
                PosViewModel vm = fragment.viewModel;
                vm.executor.execute(new SaleActionRunnable(vm, heldSale.key, 1));
                // The cart is made visible right after the resume is queued, without waiting for
                // the background work to finish.
                fragment.cartVisible = true;
                fragment.updateCartVisibility();
            }
            case 0 -> {
                b_2 b = new b_2(fragment.U());
                b.h(R.string.pos_held_delete_confirm);
                // Cancel gets a null listener, so only the delete choice reaches the listener that
                // deletes.
                b.i(R.string.action_cancel, null);
                b.k(R.string.pos_held_delete, new HeldSaleDialogListener(fragment,
                        heldSale, 2));
                b.f();
            }
            default -> {
                fragment.viewModel.executor.execute(new SaleActionRunnable(fragment.viewModel, heldSale.key, 2));
            }
        }
    }
}
