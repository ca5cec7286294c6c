package backup.ui;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.ui.backup.BackupFragment;

import core.AppContainer;

import e4.k_2;

import java.util.Arrays;
import java.util.function.Consumer;

import app.refund.SettingsHolder;

import app.session.SettingKey;

public final class BackupPasswordConsumer implements Consumer {
    public final BackupFragment fragment;
    public final boolean closeDialog;

    public BackupPasswordConsumer(BackupFragment fragment, boolean closeDialog) {
        this.fragment = fragment;
        this.closeDialog = closeDialog;
    }

    @Override
    public void accept(Object value) {
        BackupFragment backupFragment = fragment;
        boolean chooseFile = closeDialog;
        char[] keyValue = (char[]) value;
        AppContainer container = ((PosApp) backupFragment.U().getApplicationContext()).components;

        try {
            BackupController controller = container.backupController;
            AppContainer.requireNonNull(controller);
            controller.setBackupPassword(keyValue);
        } finally {
            // wipe the password from memory
            Arrays.fill(keyValue, '\u0000');
        }

        SettingsHolder settings = container.settings;
        AppContainer.requireNonNull(settings);
        settings.setSetting(SettingKey.BACKUP_LAST_ERROR, "");
        BackupFragment.logSettingChange(container, "backup.password", "changed");
        if (backupFragment.binding != null) {
            k_2.f(backupFragment.binding.scrollView, R.string.backup_password_saved, -1).i();
        }

        backupFragment.refreshViews();
        if (chooseFile) {
            backupFragment.ensurePasswordThenBackup();
        }
    }
}
