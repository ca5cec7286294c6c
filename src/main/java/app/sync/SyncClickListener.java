/*
 * Dispatches the sync screen's button presses by kind: 0 starts a sync through the view model, and
 * 1 runs a SyncTask on the background executor. Any other value first shows a dialog asking to
 * confirm a full resync.
 */
package app.sync;

import android.view.View;

import app.dialog.AlertDialogBuilder;
import app.sales.DialogButtonListener;

import com.taldavo.android.R;
import com.taldavo.android.ui.sync.SyncFragment;

import java.util.concurrent.ExecutorService;

/**
 * Handles the buttons of the sync screen. The kind tells which button was pressed.
 */
public final class SyncClickListener implements View.OnClickListener {

    public final int kind;
    public final SyncFragment fragment;

    public SyncClickListener(SyncFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> fragment.viewModel.syncNow(false);
            case 1 -> {
                // The task goes to the background executor, so the click returns at once.
                SyncViewModel viewModel = fragment.viewModel;
                ((ExecutorService) viewModel.container.executors.background)
                        .execute(new SyncTask(viewModel, 0));
            }
            default -> {
                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.requireContext());
                builder.setTitle(R.string.sync_full_resync);
                builder.setMessage(R.string.sync_full_resync_message);
                builder.setNegativeButton(R.string.action_cancel, null);
                // Only the positive button acts, passing kind 2 and the fragment; the cancel
                // button is given no listener.
                builder.setPositiveButton(R.string.sync_now, new DialogButtonListener(2, fragment));
                builder.show();
            }
        }
    }
}
