/*
 * Runs a backup settings screen: it inflates and binds the layout, hooks its buttons and switch to
 * listener objects picked by small index numbers, and redraws every status line in refreshViews
 * from the app settings and the backup controller. The screen text is built from stored settings,
 * not from local fields, so refreshViews runs at the end of setup and after each auto-backup
 * toggle. The binding and view model exist only between view creation and destruction, so methods
 * that can be called outside that window check them for null first. Turning auto backup on depends
 * on a backup folder and then a stored password, and ensurePasswordThenBackup checks them in that
 * order.
 */
package com.taldavo.android.ui.backup;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.parcel.BaseFragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.data.backup.BackupException;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.PosQueryTask;
import app.db.query.RestoreManager;
import app.db.query.CustomerPickerBinding;

import app.users.CheckedChangeListener;

import app.ui.binding.DetailPageBinding;

import app.session.AuditLogger;
import app.session.SettingKey;

import app.refund.SettingsHolder;

import backup.ui.BackupActionClickListener;
import backup.ui.BackupButtonClickListener;
import backup.ui.BackupPasswordConsumer;
import backup.ui.BackupStateObserver;
import backup.ui.BackupViewModel;
import backup.ui.FolderPickCallback;
import backup.ui.ProgressView;

import core.AppContainer;

import app.auth.Permission;
import app.auth.UserSession;

import util.ColorStops;
import app.security.PasswordPolicy;

import app.text.BackupText;

import java.util.Collections;

/**
 * Implements ProgressView through currentActivity and showMessage, and both return quietly when
 * the fragment is detached or has no view model yet.
 */
public class BackupFragment extends BaseFragment implements ProgressView {
    /**
     * Set in onCreateView and cleared in onDestroyView, so code that can run outside that window
     * must check for null, as refreshViews does.
     */
    public DetailPageBinding binding;
    /**
     * Assigned in onViewCreated and null until then, which is why showMessage checks it.
     */
    public BackupViewModel viewModel;
    /**
     * Read by ensurePasswordThenBackup once a folder and a password both exist; it is reset there
     * before auto backup is switched on, so each true value enables auto backup at most once.
     */
    public boolean pendingAutoEnable;
    /**
     * Built in a field initializer, so it exists before any view does; this fragment is passed for
     * both constructor arguments.
     */
    public final RestoreManager helper = new RestoreManager(this, this);

    /**
     * Activity-result launchers must be registered before the fragment reaches the created state,
     * and a field initializer meets that rule; this one opens the system create-document picker
     * for a binary file and hands the result to FolderPickCallback with index 0.
     */
    public final ActivityResultLauncher passwordLauncher = (ActivityResultLauncher) registerForActivityResult(
            new ActivityResultContracts.CreateDocument("application/octet-stream"), new FolderPickCallback(this, 0));

    /**
     * Opens the system folder-tree picker; launch(null) gives no starting folder, and the chosen
     * tree Uri, or null if the user cancels, goes to FolderPickCallback with index 1.
     */
    public final ActivityResultLauncher folderPicker = (ActivityResultLauncher) registerForActivityResult(
            new ActivityResultContracts.OpenDocumentTree(), new FolderPickCallback(this, 1));

    /**
     * Writes one SETTINGS_CHANGED audit entry through the container's async logger, tagged with
     * the setting key.
     */
    public static void logSettingChange(AppContainer container, String key, Object value) {
        UserSession session = container.sessionHolder.current;
        AuditLogger logger = container.logger;
        // With no signed-in session, the user id and nickname are sent as null, so the change is
        // still logged; the value travels as a one-entry map under "value".
        logger.logAsync(
                "SETTINGS_CHANGED",
                session != null ? session.id : null,
                session != null ? session.nickname : null,
                "setting",
                key,
                Collections.singletonMap("value", value));
    }

    // Shows the part of the tree document id after the volume prefix (e.g. "primary:").
    public static String getFolderDisplayName(String folderUri) {
        // Worked cases: the document id "primary:Backups/Shop" shows as "Backups/Shop"; the id
        // "primary:" leaves an empty path and shows the whole id; an id with no colon is shown
        // unchanged.
        String documentId;
        String path;
        boolean empty;
        try {
            // A string that is not a tree document Uri makes this call throw, and the catch then
            // returns the raw Uri text, so the label still has something to show.
            documentId = DocumentsContract.getTreeDocumentId(Uri.parse(folderUri));
            // 58 is the character code of ':'. Only the first colon splits the volume from the
            // path, so any later colons stay in the path.
            int colon = documentId.indexOf(58);
            path = colon >= 0 ? documentId.substring(colon + 1) : documentId;
            empty = path.isEmpty();
        } catch (RuntimeException e) {
            return folderUri;
        }
        return empty ? documentId : path;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false; the fragment framework attaches the returned root
        // itself.
        View root = inflater.inflate(R.layout.fragment_backup, container, false);
        // id always holds the view currently being looked up. When a lookup returns null, control
        // falls out of the nested checks and the exception below names exactly that view.
        int id = R.id.autoCard;
        MaterialCardView autoCard = (MaterialCardView) PasswordPolicy.findChildViewById(root, R.id.autoCard);
        if (autoCard != null) {
            id = R.id.autoStatus;
            TextView autoStatus = (TextView) PasswordPolicy.findChildViewById(root, R.id.autoStatus);
            if (autoStatus != null) {
                id = R.id.autoSwitch;
                MaterialSwitch autoSwitch = (MaterialSwitch) PasswordPolicy.findChildViewById(root, R.id.autoSwitch);
                if (autoSwitch != null) {
                    id = R.id.backupNow;
                    MaterialButton backupNow = (MaterialButton) PasswordPolicy.findChildViewById(root, R.id.backupNow);
                    if (backupNow != null) {
                        id = R.id.chooseFolder;
                        MaterialButton chooseFolder = (MaterialButton) PasswordPolicy.findChildViewById(root, R.id.chooseFolder);
                        if (chooseFolder != null) {
                            id = R.id.folderText;
                            TextView folderText = (TextView) PasswordPolicy.findChildViewById(root, R.id.folderText);
                            if (folderText != null) {
                                id = R.id.keepText;
                                TextView keepText = (TextView) PasswordPolicy.findChildViewById(root, R.id.keepText);
                                if (keepText != null) {
                                    id = R.id.lastBackup;
                                    TextView lastBackup = (TextView) PasswordPolicy.findChildViewById(root, R.id.lastBackup);
                                    if (lastBackup != null) {
                                        id = R.id.nowCard;
                                        MaterialCardView nowCard = (MaterialCardView) PasswordPolicy.findChildViewById(root, R.id.nowCard);
                                        if (nowCard != null) {
                                            id = R.id.progressGroup;
                                            LinearLayout progressGroup = (LinearLayout) PasswordPolicy.findChildViewById(root, R.id.progressGroup);
                                            if (progressGroup != null) {
                                                id = R.id.progressText;
                                                TextView progressText = (TextView) PasswordPolicy.findChildViewById(root, R.id.progressText);
                                                if (progressText != null) {
                                                    id = R.id.restore;
                                                    MaterialButton restore = (MaterialButton) PasswordPolicy.findChildViewById(root, R.id.restore);
                                                    if (restore != null) {
                                                        id = R.id.restoreCard;
                                                        MaterialCardView restoreCard = (MaterialCardView) PasswordPolicy.findChildViewById(root, R.id.restoreCard);
                                                        if (restoreCard != null) {
                                                            id = R.id.runAutoNow;
                                                            MaterialButton runAutoNow = (MaterialButton) PasswordPolicy.findChildViewById(root, R.id.runAutoNow);
                                                            if (runAutoNow != null) {
                                                                id = R.id.setPassword;
                                                                MaterialButton setPassword = (MaterialButton) PasswordPolicy.findChildViewById(root, R.id.setPassword);
                                                                if (setPassword != null) {
                                                                    id = R.id.undo;
                                                                    MaterialButton undo = (MaterialButton) PasswordPolicy.findChildViewById(root, R.id.undo);
                                                                    if (undo != null) {
                                                                        id = R.id.undoText;
                                                                        TextView undoText = (TextView) PasswordPolicy.findChildViewById(root, R.id.undoText);
                                                                        if (undoText != null) {
                                                                            id = R.id.unsyncedWarning;
                                                                            TextView unsyncedWarning = (TextView) PasswordPolicy.findChildViewById(root, R.id.unsyncedWarning);
                                                                            if (unsyncedWarning != null) {
                                                                                // Reached only when all eighteen child views were
                                                                                // found; the binding keeps the root and every child
                                                                                // for later use.
                                                                                this.binding = new DetailPageBinding((NestedScrollView) root, autoCard, autoStatus, autoSwitch, backupNow, chooseFolder, folderText, keepText, lastBackup, nowCard, progressGroup, progressText, restore, restoreCard, runAutoNow, setPassword, undo, undoText, unsyncedWarning);
                                                                                NestedScrollView nestedScrollView = (NestedScrollView) root;
                                                                                return nestedScrollView;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the saved id into its
        // "package:id/name" form for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the old view tree be released while the fragment instance
        // lives on, and it makes refreshViews return early until the next onCreateView.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Every service comes from the container held by the application object, which all screens
        // share.
        AppContainer appContainer = ((PosApp) requireContext().getApplicationContext()).components;
        // May be null, and a null session is treated below as having no permissions and no
        // super-user rights.
        UserSession userSession = appContainer.sessionHolder.current;
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(BackupViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name, so no key could be built for them.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key copies ViewModelProvider's default-key format: the fixed prefix followed by the
        // class's qualified name.
        this.viewModel = (BackupViewModel) provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        // Without a session or without MANAGE_SETTINGS, the footer and header cards are removed
        // from the layout.
        if (userSession == null || !userSession.permissions.contains(Permission.MANAGE_SETTINGS)) {
            this.binding.footerCard.setVisibility(View.GONE);
            this.binding.headerCard.setVisibility(View.GONE);
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so the summary card shows only for a super user.
        this.binding.summaryCard.setVisibility((userSession == null || !userSession.superUser) ? 8 : 0);
        // Each listener's index selects the action it runs; the two BackupActionClickListener
        // instances also receive the container.
        this.binding.okButton.setOnClickListener(new BackupActionClickListener(this, appContainer, 0));
        this.binding.cancelButton.setOnClickListener(new BackupButtonClickListener(this, 0));
        this.binding.deleteButton.setOnClickListener(new BackupButtonClickListener(this, 1));
        this.binding.editButton.setOnClickListener(new BackupButtonClickListener(this, 2));
        // Unlike the click listeners, CheckedChangeListener takes its index first and the fragment
        // second.
        this.binding.notifySwitch.setOnCheckedChangeListener(new CheckedChangeListener(3, this));
        this.binding.shareButton.setOnClickListener(new BackupButtonClickListener(this, 3));
        this.binding.closeButton.setOnClickListener(new BackupActionClickListener(this, appContainer, 1));
        // Observers are bound to the view lifecycle owner, so they are removed when the view is
        // destroyed and never run against a cleared binding.
        this.viewModel.statusMessage.observe(getViewLifecycleOwner(), new BackupStateObserver(this, 0));
        this.viewModel.resultEvents.observe(getViewLifecycleOwner(), new BackupStateObserver(this, 1));
        SettingsHolder settings = appContainer.settings;
        ((LiveData) settings.listener).observe(getViewLifecycleOwner(), new BackupStateObserver(this, 2));
        PosDatabase db = appContainer.database;
        // Refresh whenever the sale table changes.
        ((PosDatabase_Impl) db.refundDao().database).getInvalidationTracker()
                .createLiveData(new String[]{"sale"}, new PosQueryTask(20))
                .observe(getViewLifecycleOwner(), new BackupStateObserver(this, 3));
        // Draws the initial state straight away instead of waiting for an observer to emit.
        refreshViews();
    }

    /**
     * Works in a fixed order. With no folder it launches the folder picker and stops. With a
     * folder but no stored password it shows the password prompt and stops, leaving
     * pendingAutoEnable untouched. Only when both exist does it apply a pending auto-enable;
     * otherwise it does nothing.
     */
    public final void ensurePasswordThenBackup() {
        AppContainer appContainer = ((PosApp) requireContext().getApplicationContext()).components;
        if (appContainer.settings.getSettingString(SettingKey.BACKUP_FOLDER).isEmpty()) {
            this.folderPicker.launch(null);
            return;
        }
        BackupController backupController = appContainer.backupController;
        ColorStops colorStops = backupController.secureStore;
        boolean passwordSet;
        // Holds the store's monitor during the read, the same lock refreshViews takes, so the
        // check does not interleave with other code that locks the store.
        synchronized (colorStops) {
            passwordSet = ((SharedPreferences) colorStops.prefs).contains("backup_password");
        }
        if (!passwordSet) {
            // BackupPasswordConsumer receives the entered password, and its true flag is set at
            // this call site.
            PasswordPolicy.promptPassword(requireContext(), 3, new BackupPasswordConsumer(this, true));
            return;
        }
        if (this.pendingAutoEnable) {
            this.pendingAutoEnable = false;
            setAutoBackupEnabled(true);
        }
    }

    @Override
    public final Activity currentActivity() {
        // requireActivity throws when the fragment is not attached; returning null instead lets
        // callers that run after detachment check for it rather than crash.
        if (isAdded()) {
            return requireActivity();
        }
        return null;
    }

    public final void refreshViews() {
        if (this.binding == null) {
            return;
        }
        AppContainer appContainer = ((PosApp) requireContext().getApplicationContext()).components;
        // Any value of zero or below shows the "never" text instead of a date.
        long lastBackupAt = appContainer.settings.getSettingLong(SettingKey.BACKUP_LAST_AT);
        this.binding.footerText.setText(lastBackupAt > 0 ? getString(R.string.backup_last, DateUtils.formatDateTime(requireContext(), lastBackupAt, 65557)) : getString(R.string.backup_last_never));
        String folder = appContainer.settings.getSettingString(SettingKey.BACKUP_FOLDER);
        this.binding.subtitleText.setText(folder.isEmpty() ? getString(R.string.backup_folder_none) : getString(R.string.backup_folder, getFolderDisplayName(folder)));
        int keepCount = appContainer.settings.getSettingInt(SettingKey.BACKUP_KEEP);
        // The plural form is chosen from keepCount, and keepCount is also formatted into the text,
        // so 1 and 5 read differently.
        this.binding.detailText.setText(getResources().getQuantityString(R.plurals.backup_keep, keepCount, Integer.valueOf(keepCount)));
        ColorStops colorStops = appContainer.backupController.secureStore;
        boolean passwordSet;
        synchronized (colorStops) {
            passwordSet = ((SharedPreferences) colorStops.prefs).contains("backup_password");
        }
        // The button label shows whether a password already exists, using the same locked check as
        // ensurePasswordThenBackup.
        this.binding.deleteButton.setText(passwordSet ? R.string.backup_change_password : R.string.backup_set_password);
        boolean autoEnabled = appContainer.backupController.isAutoBackupEnabled();
        // setChecked notifies the switch's change listener when the state actually changes, so
        // this mirroring can reach CheckedChangeListener index 3.
        this.binding.notifySwitch.setChecked(autoEnabled);
        this.binding.editButton.setVisibility(autoEnabled ? 0 : 8);
        String lastError = appContainer.settings.getSettingString(SettingKey.BACKUP_LAST_ERROR);
        // A stored error is shown only while auto backup is on; when it is off, any old error is
        // ignored and the "needs" text is shown.
        if (autoEnabled && !lastError.isEmpty()) {
            TextView statusText = this.binding.titleText;
            Context context = requireContext();
            String reason;
            if ("FOLDER".equals(lastError)) {
                reason = context.getString(R.string.backup_error_folder);
            } else if ("PASSWORD".equals(lastError)) {
                reason = context.getString(R.string.backup_error_password_missing);
            } else {
                // Other stored errors are error codes; unknown ones fall back to a storage error.
                try {
                    // Enum valueOf needs an exact constant name, and any other text throws
                    // IllegalArgumentException; the stored string is also passed along as the
                    // exception message.
                    reason = BackupText.describeFailure(context, new BackupException(BackupException.Code.valueOf(lastError), lastError, null));
                } catch (IllegalArgumentException e) {
                    reason = context.getString(R.string.backup_error_storage);
                }
            }
            statusText.setText(getString(R.string.backup_auto_failed, reason));
        } else {
            // With auto backup on and no stored error the status reads OK; with it off it reads as
            // needing setup.
            this.binding.titleText.setText(autoEnabled ? R.string.backup_auto_ok : R.string.backup_auto_needs);
        }
        // The undo button and its text appear only while the data from before a restore is kept.
        boolean due = appContainer.backupController.engine.stagingArea.hasPendingRollback();
        this.binding.closeButton.setVisibility(due ? 0 : 8);
        this.binding.valueText.setVisibility(due ? 0 : 8);
    }

    @Override
    public final void showMessage(String message) {
        BackupViewModel backupViewModel = this.viewModel;
        // Before onViewCreated there is no view model, so the message is dropped; LiveData
        // setValue must also be called on the main thread.
        if (backupViewModel != null) {
            backupViewModel.statusMessage.setValue(message);
        }
    }

    public final void setAutoBackupEnabled(boolean enabled) {
        AppContainer appContainer = ((PosApp) requireContext().getApplicationContext()).components;
        // Stored as the text "true" or "false" under BACKUP_AUTO.
        appContainer.settings.setSetting(SettingKey.BACKUP_AUTO, Boolean.toString(enabled));
        // The audit uses the key "backup.auto" and the boxed Boolean as its value.
        logSettingChange(appContainer, "backup.auto", Boolean.valueOf(enabled));
        // Redraws at once so the switch, status text and edit button match the new setting.
        refreshViews();
    }
}
