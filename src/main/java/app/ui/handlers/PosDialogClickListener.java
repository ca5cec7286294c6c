/*
 * Handles POS dialog buttons for two actions. Action 0 hides the cart panel, and any other value
 * queues ViewModelRunnable kind 1 on the view model's executor. PosClickListener uses the second
 * action for its clear-cart confirmation.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.taldavo.android.ui.pos.PosFragment;

public final class PosDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 is checked; every other value takes the default branch.
     */
    public final int action;
    public final PosFragment fragment;

    public PosDialogClickListener(PosFragment posFragment, int i) {
        this.action = i;
        this.fragment = posFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                PosFragment posFragment = this.fragment;
                posFragment.cartVisible = false;
                posFragment.updateCartVisibility();
                break;
            default:
                PosViewModel posViewModel = this.fragment.viewModel;
                posViewModel.executor.execute(new ViewModelRunnable(posViewModel, 1));
                break;
        }
    }
}
