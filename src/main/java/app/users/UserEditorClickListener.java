package app.users;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.users.UserEditorFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import app.dialog.AlertDialogBuilder;
import app.auth.Permission;
import app.auth.UserSession;
import app.security.PasswordPolicy;
import app.security.PermissionSet;
import app.db.query.UserPasswordDialogBinding;
import app.dialog.AlertParams;
import androidx.appcompat.app.AlertDialog;
import app.dispatch.PrinterItemClickListener;
import app.reports.UserFormHandler;
import app.session.UserForm;
import app.ui.product.DialogShowListener;
import app.util.CommonUtils;
import model.EncryptedRecord;
import model.Snapshot;

public final class UserEditorClickListener implements View.OnClickListener {
    public final UserEditorFragment fragment;
    public final int action;

    public UserEditorClickListener(UserEditorFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UserEditorFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                if (fragment.loadResult == null) {
                    break;
                }
                for (TextInputLayout layout : new TextInputLayout[]{fragment.binding.usernameLayout,
                        fragment.binding.nameLayout, fragment.binding.emailLayout,
                        fragment.binding.passwordLayout, fragment.binding.confirmLayout,
                        fragment.binding.roleLayout, fragment.binding.discountLayout}) {
                    layout.setError(null);
                }
                fragment.binding.errorText.setVisibility(View.GONE);
                PermissionSet permissionSet = fragment.loadResult.permissionMap;
                UserForm form = new UserForm();
                form.username = "";
                form.nickname = "";
                form.permissions = new EnumMap<>(Permission.class);
                form.mustChange = true;
                form.username = CommonUtils.getTrimmedText(fragment.binding.usernameInput);
                form.nickname = CommonUtils.getTrimmedText(fragment.binding.nicknameInput);
                form.email = CommonUtils.getTrimmedText(fragment.binding.emailInput);
                UsersViewModel viewModel = fragment.viewModel;
                // The role is taken from the loaded user only once
                if (!viewModel.selectionChanged) {
                    viewModel.selectionChanged = true;
                    viewModel.selection = permissionSet != null
                            ? ((EncryptedRecord) permissionSet.record).salt : "role_cashier";
                }
                form.role = viewModel.selection;
                ((EnumMap) form.permissions).putAll(viewModel.permissionsMap(permissionSet));
                String discountText = CommonUtils.getTrimmedText(fragment.binding.discountInput);
                if (!discountText.isEmpty()) {
                    try {
                        form.discount = Integer.parseInt(discountText);
                    } catch (NumberFormatException e) {
                        fragment.binding.discountLayout.setError(fragment.t(R.string.user_error_discount));
                        return;
                    }
                }
                if (fragment.viewModel.selectedId == null) {
                    char[] passwordChars = CommonUtils.getTextChars(fragment.binding.passwordInput);
                    char[] confirmChars = CommonUtils.getTextChars(fragment.binding.confirmInput);
                    try {
                        if (!Arrays.equals(passwordChars, confirmChars)) {
                            Arrays.fill(passwordChars, '\u0000');
                            fragment.binding.confirmLayout.setError(fragment.t(R.string.password_mismatch));
                            return;
                        }
                        int error = PasswordPolicy.validate(form.username, passwordChars);
                        if (error != 0) {
                            Arrays.fill(passwordChars, '\u0000');
                            fragment.binding.passwordLayout.setError(
                                    CommonUtils.getPasswordErrorMessage(fragment.U(), error));
                            return;
                        }
                    } finally {
                        Arrays.fill(confirmChars, '\u0000');
                    }
                    form.password = passwordChars;
                    form.mustChange = fragment.binding.mustChangeSwitch.isChecked();
                }
                viewModel = fragment.viewModel;
                UserSession session = fragment.accessState;
                String selectedId = viewModel.selectedId;
                viewModel.runTask("save", new UserFormHandler(viewModel, selectedId, form, session), true);
                break;
            }
            case 1: {
                UsersViewModel viewModel = fragment.viewModel;
                UserSession session = fragment.accessState;
                String selectedId = viewModel.selectedId;
                if (selectedId != null) {
                    viewModel.runTask("unlock", new PasswordResetTask2(viewModel, selectedId, session), false);
                }
                break;
            }
            case 2: {
                RoleFormState loadResult = fragment.loadResult;
                if (loadResult == null || loadResult.permissionMap == null) {
                    break;
                }
                EncryptedRecord user = (EncryptedRecord) loadResult.permissionMap.record;
                UserPasswordDialogBinding binding = UserPasswordDialogBinding.inflate(fragment.p());
                MaterialSwitch mustChange = (MaterialSwitch) binding.mustChange;
                mustChange.setChecked(!user.key.equals(fragment.accessState.id));
                mustChange.setVisibility(user.key.equals(fragment.accessState.id) ? View.GONE : View.VISIBLE);
                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.U());
                String title = fragment.u(R.string.user_reset_title, user.path.isEmpty() ? user.name : user.path);
                AlertParams params = (AlertParams) builder.params;
                params.title = title;
                params.view = (ScrollView) binding.root;
                builder.positiveButton(R.string.action_save, null);
                builder.negativeButton(R.string.action_cancel, null);
                PasswordResetTask2 task = new PasswordResetTask2(fragment, binding, user);
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogShowListener(dialog, binding, task, 1));
                dialog.setOnDismissListener(new PasswordClearListener(binding));
                fragment.dialog = dialog;
                dialog.show();
                break;
            }
            default: {
                RoleFormState loadResult = fragment.loadResult;
                if (loadResult != null && loadResult.permissionMap != null) {
                    EncryptedRecord user = (EncryptedRecord) loadResult.permissionMap.record;
                    boolean isSuperAdmin = user.compressed;
                    boolean makeAdmin = !isSuperAdmin;
                    String userName = user.path.isEmpty() ? user.name : user.path;
                    UserPasswordDialogBinding binding = UserPasswordDialogBinding.inflate(fragment.p());
                    TextView messageView = (TextView) binding.message;
                    MaterialAutoCompleteTextView autoCompleteTextView = (MaterialAutoCompleteTextView) binding.role;
                    messageView.setVisibility(View.VISIBLE);
                    int messageText = makeAdmin ? R.string.user_super_admin_grant_message
                            : R.string.user_super_admin_revoke_message;
                    messageView.setText(messageText);
                    ((TextInputLayout) binding.passwordLayout).setHint(R.string.user_your_password);
                    ((TextInputLayout) binding.confirmLayout).setVisibility(View.GONE);
                    ((MaterialSwitch) binding.mustChange).setVisibility(View.GONE);
                    String[] currentRole = {"role_manager"};
                    // A role must be picked when super admin rights are revoked
                    if (isSuperAdmin) {
                        ((TextInputLayout) binding.roleLayout).setVisibility(View.VISIBLE);
                        ArrayList dropdownItems = new ArrayList<>();
                        for (Snapshot role : (List<Snapshot>) fragment.loadResult.roles) {
                            dropdownItems.add(role.label);
                            if (role.key.equals(currentRole[0])) {
                                autoCompleteTextView.setText(role.label, false);
                            }
                        }
                        autoCompleteTextView.setSimpleItems((String[]) dropdownItems.toArray(new String[0]));
                        autoCompleteTextView.setOnItemClickListener(
                                new PrinterItemClickListener(fragment, currentRole, 1));
                    }
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.U());
                    String title = fragment.u(makeAdmin ? R.string.user_super_admin_grant_title
                            : R.string.user_super_admin_revoke_title, userName);
                    AlertParams params = (AlertParams) builder.params;
                    params.title = title;
                    params.view = (ScrollView) binding.root;
                    builder.positiveButton(R.string.action_confirm, null);
                    builder.negativeButton(R.string.action_cancel, null);
                    SuperAdminTask task = new SuperAdminTask(makeAdmin, fragment, binding, currentRole);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogShowListener(dialog, binding, task, 1));
                    dialog.setOnDismissListener(new PasswordClearListener(binding));
                    fragment.dialog = dialog;
                    dialog.show();
                }
                break;
            }
        }
    }
}
