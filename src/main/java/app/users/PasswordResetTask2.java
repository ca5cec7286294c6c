/*
 * One object serves three unrelated jobs, chosen by the constructor used and the method then
 * called; the three Object fields are cast to different types in each, so a mismatched call throws
 * ClassCastException. invoke launches a LaunchBlock on the scope of a context node, first
 * registering the context's Job with the builder's listener. perform, run off the view model,
 * checks the actor's rights, loads the target record, updates it and hands it to UserAuditTask
 * inside a database transaction. run, run from the editor dialog, checks the typed password and
 * passes it to a PasswordResetTask through the view model.
 */
package app.users;

import androidx.annotation.NonNull;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.t0_2;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.ui.users.UserEditorFragment;

import app.auth.UserSession;
import app.context.ContextNode;
import coroutines.CoroutineKeys;
import coroutines.CoroutineUtils;
import coroutines.ExecutionContext;
import kotlinx.coroutines.Job;
import core.AppContainer;
import app.db.query.UserPasswordDialogBinding;
import launch.LaunchBlock;
import launch.NoOpCallback;
import model.EncryptedRecord;
import records.RecordBase;
import app.result.Result;
import scope.ScopeBuilder;
import scope.ScopeListener;
import scope.ScopedAction;
import app.security.PasswordPolicy;
import app.session.UserManager;
import app.session.UserAuditTask;
import sources.RecordSource;
import app.util.CommonUtils;

import java.util.Arrays;

public final class PasswordResetTask2 implements BooleanTask, Task, ScopedAction {
    public final Object fragment;
    public final Object binding;
    public final Object user;

    public PasswordResetTask2(@NonNull Object fragment,
                     @NonNull Object binding,
                      @NonNull Object user) {
        this.fragment = fragment;
        this.binding = binding;
        this.user = user;
    }

    @Override
    public Object invoke(ScopeBuilder builder) {
        ContextNode context = (ContextNode) fragment;
        ExecutionContext executionContext = (ExecutionContext) binding;
        RecordBase record = (RecordBase) user;
        // The Job is read from the context node before the launch, so the listener built below
        // wraps that job and not one created by the launch.
        Job job = (Job) context.get(CoroutineKeys.JOB);
        i0_2 listener = new i0_2(19, job);
        ScopeListener scope = builder.listener;
        // Without a scope listener on the builder, nothing is registered and the launch still
        // proceeds.
        if (scope != null) {
            scope.addListener(listener, NoOpCallback.INSTANCE);
        }
        LaunchBlock block = new LaunchBlock((RecordSource) record, builder, null);
        return CoroutineUtils.launch(CoroutineUtils.scopeOf(context), null,
                executionContext,
                block, 1);
    }

    @Override
    public Result perform() {
        UsersViewModel viewModel = (UsersViewModel) fragment;
        String targetId = (String) binding;
        UserSession actor = (UserSession) user;
        UserManager userManager = viewModel.container.userManager;
        AppContainer.checkNotNull(userManager);
        PosDatabase database = userManager.database;
        // Checks run in a fixed order: rights first, so an actor without them gets NOT_ALLOWED
        // even for an unknown id, then existence, then protection.
        if (!UserManager.canManageUsers(actor)) {
            return UserManager.validationError("NOT_ALLOWED");
        }
        EncryptedRecord target = database.storeSettingsDao()
                .findById(targetId);
        if (target == null) {
            return UserManager.validationError("NOT_FOUND");
        }
        // A target with compressed set, which the list adapter shows as super-admin, can be
        // changed only by an actor with superUser set.
        if (target.compressed
                && !actor.superUser) {
            return UserManager.validationError("SUPER_ADMIN_PROTECTED");
        }
        // The fields change on the loaded object before it goes to UserAuditTask. The list adapter
        // badges a user as locked while createdAt is later than the current time, so zeroing
        // createdAt removes that badge.
        target.version = 0;
        target.createdAt = 0L;
        target.useCount = System.currentTimeMillis();
        UserAuditTask publisher = new UserAuditTask(userManager,
                target,
                actor,
                0);
        database.runInTransaction(new t0_2(7, publisher));
        return Result.id(target);
    }

    /**
     * Builds the variant used by invoke: context node, execution context and record source.
     */
    public PasswordResetTask2(ContextNode context,
                     ExecutionContext executionContext,
                     RecordSource source) {
        this.fragment = context;
        this.binding = executionContext;
        // The source is cast to RecordBase here, so a source of another type fails at
        // construction, not at launch.
        this.user = (RecordBase) source;
    }

    @Override
    public boolean run() {
        UserEditorFragment fragment = (UserEditorFragment) this.fragment;
        UserPasswordDialogBinding binding = (UserPasswordDialogBinding) this.binding;
        EncryptedRecord user = (EncryptedRecord) this.user;
        TextInputEditText passwordInput = (TextInputEditText) binding.password;
        // Passwords are read as char arrays so they can be overwritten. confirmChars is wiped in
        // the finally block on every path. chars is wiped on each failure, wiped when no user is
        // selected, and otherwise passed to PasswordResetTask.
        char[] chars = CommonUtils.getTextChars(passwordInput);
        TextInputEditText confirmInput = (TextInputEditText) binding.confirmInput;
        char[] confirmChars = CommonUtils.getTextChars(confirmInput);
        try {
            // Arrays.equals compares length and content, so two empty inputs match and are then
            // judged by the password policy.
            if (!Arrays.equals(chars, confirmChars)) {
                Arrays.fill(chars, '\0');
                ((TextInputLayout) binding.confirmLayout).setError(
                        fragment.getString(R.string.password_mismatch));
                return false;
            }
            // A nonzero result from the policy is a violation code; it is turned into a message on
            // the password field.
            int violation = PasswordPolicy.validate(user.name, chars);
            if (violation != 0) {
                Arrays.fill(chars, '\0');
                ((TextInputLayout) binding.passwordLayout).setError(
                        CommonUtils.getPasswordErrorMessage(
                                fragment.requireContext(), violation));
                return false;
            }
        } finally {
            Arrays.fill(confirmChars, '\0');
        }
        var checkBox = (MaterialSwitch) binding.mustChange;
        boolean mustChange = checkBox.isChecked();
        UsersViewModel logic = fragment.viewModel;
        UserSession actor = fragment.accessState;
        String userId = logic.selectedId;
        // With no selected user there is nothing to reset, so the password is wiped and the method
        // still returns true.
        if (userId == null) {
            Arrays.fill(chars, '\0');
        } else {
            logic.runTask("reset",
                    new PasswordResetTask(logic, userId, chars, mustChange,
                            actor),
                    false);
        }
        // The fields are cleared on success as well; the failure paths above leave the typed text
        // in place.
        CommonUtils.clearTexts(passwordInput, confirmInput);
        return true;
    }
}
