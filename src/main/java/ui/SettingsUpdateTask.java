/*
 * Packs several UI callbacks into one Runnable, picked by kind and fed the untyped fields target,
 * second, value and flag, which each branch casts to its own types. Kinds 0 to 3 update a dialog
 * or a preference after work finishes. Kind 4 runs a Task, turns a RuntimeException into a STORAGE
 * failure, and posts a kind 5 instance to the main-thread executor; that instance falls to the
 * default branch and updates UsersViewModel state. The casts make the kind-to-argument pairing a
 * precondition: a mismatch throws ClassCastException when run.
 */
package ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.ListPreference;

import app.db.query.UserPasswordDialogBinding;
import app.ui.handlers.BackgroundTask;
import app.users.RoleEditorDialog;
import app.users.Task;
import app.users.UserUpdate;
import app.users.UsersViewModel;

import app.result.ApiError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.settings.SettingsFragment;

import app.event.Event;

import app.concurrent.TaskExecutor;

import com.google.android.material.checkbox.MaterialCheckBox;

import model.EncryptedRecord;
import model.Snapshot;

import app.result.ErrorCode;
import app.result.Result;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/*
 * Runs one of several UI callbacks, chosen by kind.
 */
public final class SettingsUpdateTask implements Runnable {

    /**
     * Any value other than 0 to 4 reaches the default branch, which is how the kind 5 result task
     * gets there.
     */
    public final int kind;

    /**
     * Their meaning depends on kind: for kind 0, target is the dialog, second the save button and
     * value the error text, null on success.
     */
    public final Object target, second, value;
    public final boolean flag;

    /**
     * Kind 1: the settings fragment, the preference to update and its new summary.
     */
    public SettingsUpdateTask(final SettingsFragment target, final boolean flag,
                       final ListPreference second, final String value) {
        kind = 1;
        this.target = target;
        this.flag = flag;
        this.second = second;
        this.value = value;
    }

    /**
     * General form for the kinds with no typed constructor, such as 0, 4 and 5; the caller
     * supplies kind.
     */
    public SettingsUpdateTask(final Object target, final Object second, final String value,
                       final boolean flag, final int kind) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.value = value;
        this.flag = flag;
    }

    /**
     * Kind 2: the EnumSet is stored in value and later read as a plain Set for membership tests.
     */
    public SettingsUpdateTask(final RoleEditorDialog target, final Snapshot second,
                       final boolean flag, final EnumSet value) {
        kind = 2;
        this.target = target;
        this.second = second;
        this.flag = flag;
        this.value = value;
    }

    /**
     * Kind 3: the argument order puts value before second. second is the error code and value the
     * message, null on success.
     */
    public SettingsUpdateTask(final RoleEditorDialog target, final String value, final boolean flag,
                       final String second) {
        kind = 3;
        this.target = target;
        this.value = value;
        this.flag = flag;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> { // result of a password change
                final ChangePasswordDialog dialog = (ChangePasswordDialog) target;
                Button positive = (Button) second;
                String error = (String) value;
                // Nothing happens once the binding has been cleared, for example when the dialog
                // was dismissed while the work ran.
                if (null != dialog.binding) {
                    // The save button is re-enabled whatever the outcome.
                    positive.setEnabled(true);
                    if (null == error) { // success
                        final Bundle bundle = new Bundle();
                        // The empty result posted under change_password_done is what tells the
                        // parent the change succeeded, and it is sent before dismissing.
                        dialog.getParentFragmentManager().setFragmentResult("change_password_done", bundle);
                        dialog.dismiss();
                    } else {
                        // flag picks which field shows the error: e_2 when set, g otherwise.
                        if (flag) {
                            ((TextInputLayout) dialog.binding.e_2).setError(error);
                        } else {
                            ((TextInputLayout) dialog.binding.g).setError(error);
                        }
                    }
                }
            }

            case 1 -> { // preference update from the settings screen
                SettingsFragment fragment = (SettingsFragment) target;
                ListPreference pref = (ListPreference) second;
                String summary = (String) value;
                // The summary changes only when flag is set and the fragment is still added, so a
                // detached screen is not written to.
                if (flag) {
                    if (fragment.isAdded()) {
                        pref.setSummary(summary);
                    }
                }
            }

            case 3 -> { // result of saving or deleting a role
                final RoleEditorDialog dialog = (RoleEditorDialog) this.target;
                final String role = (String) second;
                final String context = (String) value;
                // A null binding means the dialog's views are gone, so every outcome is dropped.
                if (null != dialog.binding) {
                    // A null message means success; role_saved carries flag as "deleted", so one
                    // callback covers save and delete. On failure, second picks where the message
                    // goes: NAME_REQUIRED shows a fixed string and ignores the message,
                    // ROLE_NAME_TAKEN and INVALID_DISCOUNT put it on their fields, and any other
                    // code shows it in the roleLayout text.
                    if (null == context) {
                        final Bundle bundle = new Bundle();
                        bundle.putBoolean("deleted", flag);
                        dialog.getParentFragmentManager().setFragmentResult("role_saved", bundle);
                        dialog.dismiss();
                    } else if ("NAME_REQUIRED".equals(role)) {
                        ((TextInputLayout) dialog.binding.password).setError(dialog.t(R.string.user_error_role_name));
                    } else if ("ROLE_NAME_TAKEN".equals(role)) {
                        ((TextInputLayout) dialog.binding.password).setError(context);
                    } else if ("INVALID_DISCOUNT".equals(role)) {
                        ((TextInputLayout) dialog.binding.message).setError(context);
                    } else {
                        ((TextView) dialog.binding.roleLayout).setVisibility(View.VISIBLE);
                        ((TextView) dialog.binding.roleLayout).setText(context);
                    }
                }
            }
            case 2 -> { // role loaded into the editor
                RoleEditorDialog dialog = (RoleEditorDialog) target;
                Snapshot role = (Snapshot) second;
                Set<?> discounts = (Set<?>) value;

                // Initialization of the form
                UserPasswordDialogBinding binding = dialog.binding;
                // Returns before storing anything when the editor's views are gone.
                if (binding == null) return;
                // The role is stored before the null check, so a missing role clears dialog.role
                // and then dismisses.
                dialog.role = role;

                if (role == null) {
                    dialog.dismiss(); // Close
                    return;
                }

                // With flag set, the role is stored but the form fields are left untouched.
                if (flag) { return; }

                // Information load
                ((TextInputEditText) binding.mustChange).setText(role.label);
                ((TextInputEditText) binding.confirmInput).setText(role.payload != null ? role.payload : "");
                ((TextInputEditText) binding.confirmLayout).setText(String.valueOf(role.count));

                // Each box is checked exactly when its key is in the loaded set: a set holding one
                // key checks that box and unchecks every other.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) dialog.permissionBoxes).entrySet()) {
                    ((MaterialCheckBox) entry.getValue()).setChecked(discounts.contains(entry.getKey()));
                }
            }

            case 4 -> { // runs the task and hands its result to the main thread
                final UsersViewModel viewModel = (UsersViewModel) target;
                final Task show = (Task) second;
                final String role = (String) value;
                Result result;
                try {
                    result = show.perform();
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught, and its simple class name, such as
                    // IllegalStateException, becomes the STORAGE error detail.
                    String simpleName = e.getClass().getSimpleName();
                    result = Result.failure(ApiError.o(ErrorCode.STORAGE, simpleName));
                }
                ((TaskExecutor) viewModel.container.executors.mainThread).execute(new SettingsUpdateTask(
                        viewModel,
                        result,
                        role,
                        flag, 5));
                // The kind 5 task posted above carries the result, role and flag to the default
                // branch on the main thread.
                return;
            }

            default -> { // result of the users task
                final UsersViewModel viewModel = (UsersViewModel) target;
                final Result result = (Result) second;
                final String role = (String) value;
                boolean success = result.isSuccess();
                Object data = result.value;
                // Selection work runs only for a success with a non-null value, which is cast to
                // EncryptedRecord.
                if (success && data != null) {
                    // An existing selection is kept; only a null selectedId takes the record's
                    // key.
                    if (viewModel.selectedId == null) {
                        viewModel.selectedId = ((EncryptedRecord) data).key;
                    }
                    // For the superAdmin role, the selection and both of its flags are reset.
                    if ("superAdmin".equals(role)) {
                        viewModel.selection = null;
                        viewModel.selectionActive = false;
                        viewModel.selectionChanged = false;
                    }
                    // When flag is false, BackgroundTask 24 is submitted for the selectedId that
                    // is current now.
                    if (!flag) {
                        String key = viewModel.selectedId;
                        ((ExecutorService) viewModel.container.executors.background)
                                .execute(new BackgroundTask(24, viewModel, key));
                    }
                }
                // Runs for every outcome: FALSE goes to busy, then a UserUpdate event carries the
                // record on success or the error on failure, never both.
                viewModel.busy.k(Boolean.FALSE);
                viewModel.taskResult.k(new Event(new UserUpdate(role,
                        result.isSuccess() ? (EncryptedRecord) data : null,
                        !result.isSuccess() ? result.error() : null)));
            }
        }
    }
}
