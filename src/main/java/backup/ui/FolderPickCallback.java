/*
 * Handles two picker results for the backup fragment, selected by kind. Kind 0 takes a chosen
 * document and asks for a password, passing the document to PasswordPromptConsumer of kind 0.
 * Other kinds take a chosen backup folder. For the folder, the code keeps a persistable read-write
 * grant and releases the grant on a different, previously stored folder. It then stores the new
 * folder, clears the last error and logs the change. If pendingAutoEnable is set, it continues
 * into ensurePasswordThenBackup.
 */
package backup.ui;

import android.content.Context;
import android.net.Uri;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.backup.BackupFragment;

import core.AppContainer;

import d.b_2;

import app.security.PasswordPolicy;

import java.util.function.Consumer;

import app.refund.SettingsHolder;

import app.session.SettingKey;

public final class FolderPickCallback implements b_2 {
    public final int kind;
    public final BackupFragment fragment;

    @Override
    public void a(Object value) {
        switch (kind) {
            case 0:
                BackupFragment backupFragment = fragment;
                Uri passwordFile = (Uri) value;
                // A null Uri means the picker closed without a choice, so no password prompt
                // appears.
                if (passwordFile != null) {
                    Consumer listener = new PasswordPromptConsumer(backupFragment, passwordFile, 0);
                    PasswordPolicy.promptPassword(backupFragment.U(), 1, listener);
                    return;
                }
                return;
            default:
                BackupFragment backupFragment2 = fragment;
                Uri accept = (Uri) value;
                SettingKey setting = SettingKey.BACKUP_FOLDER;
                // Without a Uri or a bound view, the pick is dropped and pendingAutoEnable is
                // cleared, so no backup is chained.
                if (accept == null || backupFragment2.binding == null) {
                    backupFragment2.pendingAutoEnable = false;
                    return;
                } else {
                    AppContainer container = ((PosApp) backupFragment2.U().getApplicationContext()).components;
                    // If the grant cannot be kept, an error dialog appears and the method returns
                    // before saving. The setting then still holds the previous folder.
                    try {
                        // 3 = read and write grant flags
                        backupFragment2.U().getContentResolver().takePersistableUriPermission(accept, 3);
                    } catch (SecurityException ignoreException) {
                        Context hint = backupFragment2.U();
                        PasswordPolicy.showDialog(hint, R.string.backup_failed_title, backupFragment2.t(R.string.backup_error_folder));
                        backupFragment2.pendingAutoEnable = false;
                        return;
                    }
                    SettingsHolder settings = container.settings;
                    AppContainer.requireNonNull(settings);
                    String current = settings.getSettingString(setting);
                    // Only a non-empty stored folder that differs from the new pick gives up its
                    // grant. Picking the same folder again must not release the grant just taken.
                    // A failed release is ignored, and the new folder is still saved.
                    if (!current.isEmpty() && !current.equals(accept.toString())) {
                        try {
                            backupFragment2.U().getContentResolver().releasePersistableUriPermission(Uri.parse(current), 3);
                        } catch (SecurityException ignoreException) {
                        }
                    }
                    SettingsHolder settings2 = container.settings;
                    AppContainer.requireNonNull(settings2);
                    settings2.setSetting(setting, accept.toString());
                    SettingsHolder settings3 = container.settings;
                    AppContainer.requireNonNull(settings3);
                    settings3.setSetting(SettingKey.BACKUP_LAST_ERROR, "");
                    BackupFragment.logSettingChange(container, "backup.folder", BackupFragment.getFolderDisplayName(accept.toString()));
                    backupFragment2.refreshViews();
                    // When this flag is still set, the folder pick flows straight into
                    // ensurePasswordThenBackup.
                    if (backupFragment2.pendingAutoEnable) {
                        backupFragment2.ensurePasswordThenBackup();
                        return;
                    }
                    return;
                }
        }
    }

    public FolderPickCallback(BackupFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
