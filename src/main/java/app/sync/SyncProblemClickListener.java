/*
 * Acts on one sync problem card by kind. Kind 0 runs a retry SyncActionTask (kind 0) on the
 * background executor, 1 opens the product editor, and 2 asks to confirm keeping the record local.
 * Any other value runs a use-existing SyncActionTask (kind 1). For each press, the fragment is
 * reached through the adapter's host and cast to SyncFragment.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.dialog.AlertParams;
import app.dialog.AlertDialogBuilder;
import app.parcel.BaseFragment;
import app.sync2.SyncEntrySnapshot;
import app.ui.handlers.ChoiceDialogListener;

import com.taldavo.android.R;
import com.taldavo.android.ui.sync.SyncFragment;

import java.util.concurrent.ExecutorService;

/**
 * Handles the buttons of one sync problem item. The kind tells which button was pressed.
 */
public final class SyncProblemClickListener implements View.OnClickListener {

    public final int kind;
    public final SyncProblemAdapter adapter;
    /**
     * This is the problem captured at bind time; its localId keys the background actions and its
     * entityId keys the editor.
     */
    public final SyncEntrySnapshot problem;

    public SyncProblemClickListener(SyncProblemAdapter adapter,
            SyncEntrySnapshot problem, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.problem = problem;
    }


    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0 -> {
                SyncViewModel viewModel = ((SyncFragment) adapter.host.fragment).viewModel;
                String localId = problem.localId;
                ((ExecutorService) viewModel.container.executors.background)
                        .execute(new SyncActionTask(viewModel, localId, 0));
            }
            case 1 -> {
                Bundle bundle = new Bundle();
                // The editor gets the entity id, not the local id used by the sync actions.
                bundle.putString("productId", problem.entityId);
                NavHostFragment.findNavController((SyncFragment) adapter.host.fragment)
                        .navigate(R.id.action_sync_to_product_editor, bundle, null);
            }
            case 2 -> {
                // A one-argument array for the format string, filled with the same description the
                // card shows as its title.
                Object[] map = new Object[1];
                BaseFragment target = (SyncFragment) adapter.host.fragment;

                // Display a confirmation dialog
                AlertDialogBuilder builder = new AlertDialogBuilder(target.requireContext());
                builder.setTitle(R.string.sync_problem_keep_local_title);
                Context context = target.requireContext();
                map[0] = SyncProblemAdapter.problemMessage(context, problem);
                String message = target.getString(R.string.sync_problem_keep_local_message, map);
                ((AlertParams) builder.params).message = message;
                builder.setNegativeButton(R.string.action_cancel, null);
                builder.setPositiveButton(R.string.sync_problem_keep_local,
                        new ChoiceDialogListener(target, problem, 7));
                builder.show();
            }
            default -> {
                // Reached from the use-server button, which the adapter gives kind 3, and mapped
                // to SyncActionTask kind 1.
                SyncViewModel viewModel = ((SyncFragment) adapter.host.fragment).viewModel;
                String localId = problem.localId;
                ((ExecutorService) viewModel.container.executors.background)
                        .execute(new SyncActionTask(viewModel, localId, 1));
            }
        }
    }
}
