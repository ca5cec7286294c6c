/*
 * Runs PosViewModel work on an executor: kind 0 publishes the current cart state, and any other
 * kind empties the cart first, then publishes.
 */
package app.ui.handlers;

public final class ViewModelRunnable implements Runnable {

    public final int kind;
    public final PosViewModel viewModel;

    public ViewModelRunnable(PosViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                viewModel.publishState();
                break;
            default:
                viewModel.cart.clear();
                viewModel.publishState();
                break;
        }
    }

}
