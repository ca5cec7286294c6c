/*
 * Handles clicks on two backup-screen actions, chosen by the kind given at construction. Kind 0
 * asks the app's backup controller for a new backup file name and hands that name to the
 * fragment's password launcher. Every other kind builds a b_2 from the fragment's context with the
 * restore_undo and action_cancel strings, and wires the restore_undo choice to a
 * ChoiceDialogListener of kind 9.
 */
package backup.ui;

import android.view.View;

import app.parcel.c0_2;
import androidx.activity.result.ActivityResultLauncher;

import com.taldavo.android.R;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.ui.backup.BackupFragment;

import core.AppContainer;

import app.ui.handlers.ChoiceDialogListener;

import o3.b_2;

public final class BackupActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 takes the launcher path, and any other value takes the
     * restore-undo path.
     */
    public final int kind;
    public final BackupFragment fragment;
    public final AppContainer appContainer;

    public BackupActionClickListener(BackupFragment fragment, AppContainer appContainer, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.appContainer = appContainer;
    }

    @Override
    public void onClick(View view) {
        BackupController controller;

        switch (kind) {
            case 0:
                BackupFragment backupFragment = fragment;
                AppContainer container = appContainer;
                ActivityResultLauncher launcher = backupFragment.passwordLauncher;

                controller = container.backupController;
                // The controller is checked here, before its file name is passed to the launcher.
                AppContainer.requireNonNull(controller);

                launcher.launch(controller.newBackupFileName());
                return;
            default:
                c0_2 baseFragment = fragment;
                AppContainer appContainer = this.appContainer;

                b_2 builder = new b_2(baseFragment.U());
                builder.n(R.string.restore_undo);
                builder.h(R.string.restore_undo_confirm);
                // Cancel gets a null listener, so only the restore_undo choice carries follow-up
                // work.
                builder.i(R.string.action_cancel, null);
                builder.k(R.string.restore_undo, new ChoiceDialogListener(baseFragment, appContainer, 9));
                builder.f();
                return;
        }
    }
}
