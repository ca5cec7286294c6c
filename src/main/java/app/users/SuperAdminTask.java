/*
 * One object serves two jobs, chosen by the method called; the Object fields are cast to different
 * types in each. perform, run from the view model, changes a user's super-admin designation after
 * checking the actor's rights, the target's existence, protection and that the actor is not
 * changing themselves; the change happens in a DeferredAction inside a database transaction, which
 * can report a refusal code. run, run from the editor dialog, requires a non-empty password and
 * passes it, with the chosen role for a demotion, to SuperAdminPasswordTask through the view
 * model.
 */
package app.users;

import androidx.annotation.NonNull;
import androidx.lifecycle.t0_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.ui.users.UserEditorFragment;

import app.sales.DeferredAction;
import app.auth.UserSession;
import core.AppContainer;
import app.db.query.UserPasswordDialogBinding;
import model.EncryptedRecord;
import app.result.Result;
import app.session.UserManager;
import app.util.CommonUtils;

import java.util.Arrays;

public final class SuperAdminTask implements  BooleanTask, Task {
    public final Object fragment;
    public final Object binding;
    public final boolean superAdmin;
    public final Object args;

    public SuperAdminTask(boolean superAdmin, @NonNull Object fragment,
                    @NonNull Object binding, @NonNull Object args) {
        this.fragment = fragment;
        this.binding = binding;
        this.superAdmin = superAdmin;
        this.args = args;
    }

    @Override
    public Result perform() {
        UsersViewModel viewModel = (UsersViewModel) fragment;
        String targetId = (String) binding;
        boolean superAdmin = this.superAdmin;
        UserSession actor = (UserSession) args;
        UserManager userManager = viewModel.container.userManager;
        AppContainer.checkNotNull(userManager);
        PosDatabase database = userManager.database;
        // Example: an actor without rights gets NOT_ALLOWED; one with rights but an unknown id
        // gets NOT_FOUND; a non-superuser actor on a target with compressed set gets
        // SUPER_ADMIN_PROTECTED.
        if (!UserManager.canManageUsers(actor)) {
            return UserManager.validationError("NOT_ALLOWED");
        }
        EncryptedRecord target = database.storeSettingsDao()
                .findById(targetId);
        if (target == null) {
            return UserManager.validationError("NOT_FOUND");
        }
        if (target.compressed && !actor.superUser) {
            return UserManager.validationError("SUPER_ADMIN_PROTECTED");
        }
        // The actor may not change their own designation.
        if (target.key.equals(actor.id)) {
            return UserManager.validationError("SELF");
        }
        // Set to an error code if the transaction refuses the change.
        String[] error = new String[1];
        DeferredAction action = new DeferredAction(userManager,
                superAdmin, target, error, actor);
        database.runInTransaction(new t0_2(7, action));
        // The array is read only after runInTransaction returns, so a code the DeferredAction
        // wrote inside the transaction is seen here; null means the change was accepted.
        String code = error[0];
        if (code != null) {
            return UserManager.validationError(code);
        }
        return Result.id(target);
    }

    @Override
    public boolean run() {
        UserEditorFragment editor =
                (UserEditorFragment) fragment;
        UserPasswordDialogBinding dialog =
                (UserPasswordDialogBinding) binding;
        String[] candidates = (String[]) args;
        TextInputEditText passwordInput =
                (TextInputEditText) dialog.password;
        char[] chars = CommonUtils.getTextChars(passwordInput);
        // An empty input gives an empty array, so there is nothing to wipe before returning false.
        if (chars.length == 0) {
            ((TextInputLayout) dialog.passwordLayout).setError(
                    editor.getString(R.string.login_password_required));
            return false;
        }
        // Only a demotion carries the chosen role.
        UsersViewModel logic = editor.viewModel;
        boolean superAdmin = this.superAdmin;
        // Example: promotion (superAdmin true) passes a null role; demotion passes the first
        // candidate, so candidates must then have at least one element.
        String role = superAdmin ? null : candidates[0];
        UserSession actor = editor.accessState;
        String userId = logic.selectedId;
        // With no selected user the password is wiped and not sent; the method still returns true.
        if (userId == null) {
            Arrays.fill(chars, '\0');
        } else {
            logic.runTask("superAdmin",
                    new SuperAdminPasswordTask(logic, userId,
                            superAdmin, role, chars, actor),
                    false);
        }
        // Only the password field is cleared; ownership of chars passes to SuperAdminPasswordTask.
        CommonUtils.clearTexts(passwordInput);
        return true;
    }
}
