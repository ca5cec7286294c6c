/*
 * Routes four backup-screen button clicks by kind. Kinds 0 and 1 clear pendingAutoEnable first.
 * Kind 0 then opens the folder picker, and kind 1 asks for a new backup password. Kind 2 builds a
 * request for BackupWorker with force set to true and hands it to the scheduler, then shows a
 * started message. Any other kind opens the file picker.
 */
package backup.ui;

import android.content.Context;
import android.view.View;

import com.taldavo.android.R;
import com.taldavo.android.data.backup.BackupWorker;
import com.taldavo.android.ui.backup.BackupFragment;

import androidx.activity.result.ActivityResultLauncher;

import app.security.PasswordPolicy;

import e4.k_2;

import java.util.LinkedHashMap;

import n2.c0_2;
import n2.d0_2;
import n2.h_2;
import n2.v_2;
import n2.w_2;

import app.work.s_2;

public final class BackupButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final BackupFragment fragment;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                BackupFragment backupFragment = fragment;
                // Cleared so that FolderPickCallback does not chain into ensurePasswordThenBackup
                // after this manual pick.
                backupFragment.pendingAutoEnable = false;
                backupFragment.folderPicker.launch(null);
                return;
            case 1:
                BackupFragment backupFragment2 = fragment;
                backupFragment2.pendingAutoEnable = false;

                // The consumer gets false, so once BackupPasswordConsumer saves the password it
                // refreshes the views but does not go on to ensurePasswordThenBackup.
                PasswordPolicy.promptPassword(
                        backupFragment2.U(),
                        3,
                        new BackupPasswordConsumer(backupFragment2, false));
                return;
            case 2:
                BackupFragment backupFragment3 = fragment;
                Context context = backupFragment3.U();
                c0_2 scheduler = null;
                try {
                    // An IllegalStateException here leaves scheduler null. The request is then
                    // skipped, but the started message at the end still appears.
                    scheduler = s_2.c0(context.getApplicationContext());
                } catch (IllegalStateException ignored) {
                }

                if (scheduler != null) {
                    // one-off backup run that ignores the schedule
                    d0_2 requestBuilder = new v_2(BackupWorker.class);

                    LinkedHashMap<String, Object> work = new LinkedHashMap<>();
                    work.put("force", true);

                    h_2 inputData = new h_2(work);
                    c0_2.V(inputData);

                    requestBuilder.c.e_2 = inputData;
                    // The same string is added as the request's tag and is passed as the first
                    // argument to r.
                    requestBuilder.d.add("taldavo-backup-now");

                    scheduler.r("taldavo-backup-now", (w_2) requestBuilder.a());
                }

                k_2.f(backupFragment3.binding.scrollView, R.string.backup_auto_started, 0).i();
                return;
            default:
                ((ActivityResultLauncher) fragment.helper.picker).launch(new String[]{"*/*"});
                return;
        }
    }

    public BackupButtonClickListener(BackupFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
