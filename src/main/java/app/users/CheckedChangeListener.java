/*
 * Routes checked-state changes from several compound buttons through one listener class. The int
 * mode passed to the constructor picks the behaviour, and target is cast to the type that mode
 * expects. Mode 0 starts an "enable" task for the user open in the user editor. Mode 1 keeps a
 * chip group's selection in step and then forwards the event. Mode 2 switches which sections show
 * on the backend connect form. Any other mode turns automatic backup on or off, and only turns it
 * on once a backup folder and a stored backup password both exist.
 */
package app.users;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import app.chips.Chip;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.ui.backend.BackendConnectFragment;
import com.taldavo.android.ui.backup.BackupFragment;
import com.taldavo.android.ui.users.UserEditorFragment;

import core.AppContainer;
import app.auth.UserSession;
import app.chips.CheckedStateListener;
import app.chips.ChipSelection;
import util.ColorStops;
import app.refund.SettingsHolder;
import app.session.SettingKey;
import app.store.PreferenceStore;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The object the mode acts on; its runtime type must match mode (a UserEditorFragment for 0, a
     * Chip for 1, a BackendConnectFragment for 2, a BackupFragment otherwise), or the cast throws
     * ClassCastException.
     */
    public final Object target;
    public final int mode;

    public CheckedChangeListener(int mode, Object value) {
        this.mode = mode;
        this.target = value;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        Object target = this.target;
        switch (mode) {
            case 0: {
                UserEditorFragment fragment = (UserEditorFragment) target;
                // The editor's observer sets updating while it fills the form, so its own
                // setChecked calls on the active switch return here without starting a server
                // task.
                if (fragment.updating) {
                    return;
                }
                UsersViewModel viewModel = fragment.viewModel;
                UserSession session = fragment.accessState;
                String selectedId = viewModel.selectedId;
                // A new user has no selectedId until it is saved, so toggling there does nothing.
                if (selectedId != null) {
                    // The "enable" key is the one the editor's result observer matches, to show
                    // the enabled or disabled message on success or to put the switch back on
                    // failure.
                    viewModel.runTask("enable", new SuperAdminTask(checked, viewModel, selectedId, session), false);
                }
                return;
            }
            case 1: {
                Chip chip = (Chip) target;
                CheckedStateListener delegate = chip.p;
                if (delegate != null) {
                    PreferenceStore chipDelegate = (PreferenceStore) delegate;
                    ChipSelection group = (ChipSelection) chipDelegate.group;
                    // Checking calls select and unchecking calls deselect with the group's
                    // selectionRequired flag; the group is notified only when the call returns
                    // true.
                    if (checked ? group.select(chip) : group.deselect(chip, group.selectionRequired)) {
                        group.notifyChanged();
                    }
                }
                // The listener stored on the chip still runs after the group update, whether or
                // not a group delegate is set.
                CompoundButton.OnCheckedChangeListener listener = chip.o;
                if (listener != null) {
                    listener.onCheckedChanged(button, checked);
                }
                return;
            }
            case 2: {
                BackendConnectFragment fragment = (BackendConnectFragment) target;
                // Checked shows only the title section; unchecked hides it and shows the alias and
                // tag sections instead; the header text is hidden either way.
                fragment.binding.titleLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                fragment.binding.aliasLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                fragment.binding.tagLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                fragment.binding.headerText.setVisibility(View.GONE);
                return;
            }
            default: {
                BackupFragment fragment = (BackupFragment) target;
                // Events that arrive while the button is not pressed return here, so this branch
                // acts only on changes made during a press.
                if (!button.isPressed()) {
                    return;
                }
                if (checked) {
                    Context context = fragment.U();
                    int noMode = PosApp.NO_MODE;
                    AppContainer container = ((PosApp) context.getApplicationContext()).components;
                    SettingsHolder settings = container.settings;
                    AppContainer.requireInitialized(settings);
                    // Turning backup on needs a backup folder. With none set, the switch is put
                    // back off, pendingAutoEnable records the request, and
                    // ensurePasswordThenBackup takes over.
                    if (settings.getSettingString(SettingKey.BACKUP_FOLDER).isEmpty()) {
                        button.setChecked(false);
                        fragment.pendingAutoEnable = true;
                        fragment.ensurePasswordThenBackup();
                        return;
                    }
                    BackupController backupController = container.backupController;
                    AppContainer.requireInitialized(backupController);
                    ColorStops secureStore = backupController.secureStore;
                    boolean hasPassword;
                    // The read of secureStore's prefs runs under that object's lock. Only the
                    // presence of the backup_password key is checked, not its value.
                    synchronized (secureStore) {
                        hasPassword = ((SharedPreferences) secureStore.prefs).contains("backup_password");
                    }
                    // A missing stored password takes the same route as a missing folder.
                    if (!hasPassword) {
                        button.setChecked(false);
                        fragment.pendingAutoEnable = true;
                        fragment.ensurePasswordThenBackup();
                        return;
                    }
                }
                // Reached for every uncheck, which needs no checks, and for a check that passed
                // both tests.
                fragment.setAutoBackupEnabled(checked);
                return;
            }
        }
    }
}
