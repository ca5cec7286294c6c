/*
 * Builds the user editor form from a layout whose children are all required, and leaves the screen
 * at once unless the session may manage users. One background load is queued per UsersViewModel.
 * The view model's pending result, busy flag and task result are observed to drive the form.
 * Click, switch and dropdown listeners are wired with this fragment and a kind number that tells
 * them apart. populateRoles sets the role dropdown and then calls applyState, which rebuilds one
 * row per permission with the updating flag raised. The binding and any open dialog belong to the
 * current view and are dropped in onDestroyView, which is why later calls check binding for null.
 */
package com.taldavo.android.ui.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.auth.Permission;
import app.auth.UserSession;
import app.parcel.BaseFragment;
import app.sales.SelectionListener;
import app.security.PasswordPolicy;
import app.session.UserManager;
import app.ui.binding.UserEditorBinding;
import app.ui.handlers.BackgroundTask;
import app.users.CheckedChangeListener;
import app.users.PermissionToggleCallback;
import app.users.RoleFormState;
import app.users.UserEditorClickListener;
import app.users.UserEditorObserver;
import app.users.UsersViewModel;
import app.util.DatabaseUtils;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import core.AppContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import model.EncryptedRecord;
import model.Snapshot;

/**
 * Creates or edits the user in the "userId" argument (none for a new user): account fields, role,
 * discount limit and per-permission overrides (allow, deny, or as the role says), plus enabling,
 * unlocking, password reset and super admin for existing users. Work runs through UsersViewModel.
 */
public class UserEditorFragment extends BaseFragment {

    /**
     * Set only between onCreateView and onDestroyView; applyState and showMessage return early
     * when it is null.
     */
    public UserEditorBinding binding;
    /**
     * Scoped to this fragment, so the same instance survives view recreation and keeps the load
     * state between views.
     */
    public UsersViewModel viewModel;
    /** The signed-in user editing. */
    public UserSession accessState;
    /** The loaded user (or none for a new one), the roles and each role's permissions. */
    public RoleFormState loadResult;
    /** True while the form is filled in code, so the listeners stay quiet. */
    public boolean updating;
    /** The role ids in the order of the role dropdown; null for "no role". */
    public final ArrayList items = new ArrayList();
    /** The password reset or super admin dialog, while shown. */
    public AlertDialog dialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: the inflated root is returned and the caller attaches it.
        View view = inflater.inflate(R.layout.fragment_user_editor, container, false);
        // Every view is required; the first one missing is reported by its resource name.
        int missingId;
        // missingId is set before each lookup, so when a break jumps to the throw it still names
        // the view that failed. If username is absent, missingId holds R.id.username at that
        // point.
        lookup: {
            missingId = R.id.error;
            TextView error = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (error == null) break lookup;
            missingId = R.id.badges;
            TextView badges = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (badges == null) break lookup;
            missingId = R.id.backendOnlyNote;
            TextView backendOnlyNote = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (backendOnlyNote == null) break lookup;
            missingId = R.id.superAdminNote;
            TextView superAdminNote = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (superAdminNote == null) break lookup;
            missingId = R.id.usernameLayout;
            TextInputLayout usernameLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (usernameLayout == null) break lookup;
            missingId = R.id.username;
            TextInputEditText username = (TextInputEditText) PasswordPolicy.findChildViewById(view, missingId);
            if (username == null) break lookup;
            missingId = R.id.nameLayout;
            TextInputLayout nameLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (nameLayout == null) break lookup;
            missingId = R.id.name;
            TextInputEditText name = (TextInputEditText) PasswordPolicy.findChildViewById(view, missingId);
            if (name == null) break lookup;
            missingId = R.id.emailLayout;
            TextInputLayout emailLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (emailLayout == null) break lookup;
            missingId = R.id.email;
            TextInputEditText email = (TextInputEditText) PasswordPolicy.findChildViewById(view, missingId);
            if (email == null) break lookup;
            missingId = R.id.passwordLayout;
            TextInputLayout passwordLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (passwordLayout == null) break lookup;
            missingId = R.id.password;
            TextInputEditText password = (TextInputEditText) PasswordPolicy.findChildViewById(view, missingId);
            if (password == null) break lookup;
            missingId = R.id.confirmLayout;
            TextInputLayout confirmLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (confirmLayout == null) break lookup;
            missingId = R.id.confirm;
            TextInputEditText confirm = (TextInputEditText) PasswordPolicy.findChildViewById(view, missingId);
            if (confirm == null) break lookup;
            missingId = R.id.mustChange;
            MaterialSwitch mustChange = (MaterialSwitch) PasswordPolicy.findChildViewById(view, missingId);
            if (mustChange == null) break lookup;
            missingId = R.id.roleLayout;
            TextInputLayout roleLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (roleLayout == null) break lookup;
            missingId = R.id.role;
            MaterialAutoCompleteTextView role = (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view,
                    missingId);
            if (role == null) break lookup;
            missingId = R.id.roleHelp;
            TextView roleHelp = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (roleHelp == null) break lookup;
            missingId = R.id.discountLayout;
            TextInputLayout discountLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (discountLayout == null) break lookup;
            missingId = R.id.discount;
            TextInputEditText discount = (TextInputEditText) PasswordPolicy.findChildViewById(view, missingId);
            if (discount == null) break lookup;
            missingId = R.id.permissionsTitle;
            TextView permissionsTitle = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (permissionsTitle == null) break lookup;
            missingId = R.id.permissions;
            LinearLayout permissions = (LinearLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (permissions == null) break lookup;
            missingId = R.id.actions;
            LinearLayout actions = (LinearLayout) PasswordPolicy.findChildViewById(view, missingId);
            if (actions == null) break lookup;
            missingId = R.id.active;
            MaterialSwitch active = (MaterialSwitch) PasswordPolicy.findChildViewById(view, missingId);
            if (active == null) break lookup;
            missingId = R.id.lockedUntil;
            TextView lockedUntil = (TextView) PasswordPolicy.findChildViewById(view, missingId);
            if (lockedUntil == null) break lookup;
            missingId = R.id.unlock;
            Button unlock = (Button) PasswordPolicy.findChildViewById(view, missingId);
            if (unlock == null) break lookup;
            missingId = R.id.resetPassword;
            Button resetPassword = (Button) PasswordPolicy.findChildViewById(view, missingId);
            if (resetPassword == null) break lookup;
            missingId = R.id.superAdmin;
            Button superAdmin = (Button) PasswordPolicy.findChildViewById(view, missingId);
            if (superAdmin == null) break lookup;
            missingId = R.id.save;
            Button save = (Button) PasswordPolicy.findChildViewById(view, missingId);
            if (save == null) break lookup;
            // The layout root must be a ScrollView, or this cast throws.
            ScrollView root = (ScrollView) view;
            // Views are passed in the order they were looked up. A new view needs its own
            // missingId step and lookup above, and a slot in this call.
            binding = new UserEditorBinding(root, error, badges, backendOnlyNote, superAdminNote, usernameLayout,
                    username, nameLayout, name, emailLayout, email, passwordLayout, password, confirmLayout, confirm,
                    mustChange, roleLayout, role, roleHelp, discountLayout, discount, permissionsTitle, permissions,
                    actions, active, lockedUntil, unlock, resetPassword, superAdmin, save);
            return root;
        }
        // Reached only through a break. getResourceName gives the full package:type/entry name of
        // the missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The reset-password or super-admin dialog is closed together with its view. Clearing the
        // field keeps a recreated view from dismissing a stale dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Clearing binding is what the null checks in applyState and showMessage rely on when they
        // are called after the view is gone.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The application must be a PosApp, or this cast throws. Its components provide the
        // session, the executors and the container handed to the view model.
        AppContainer container = ((PosApp) requireContext().getApplicationContext()).components;
        accessState = container.sessionStore.session;
        // Without the right to manage users the screen is left at once.
        if (! UserManager.canManageUsers(accessState)) {
            NavHostFragment.findNavController(this).navigateUp();
            // Returning here leaves viewModel null and registers no listeners or observers, so
            // nothing below runs for a user without the right.
            return;
        }
        // Scoped to this fragment, so a configuration change returns the same instance; its
        // container field shows whether loading has already started.
        viewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        // The user is loaded once per view model; a recreated view gets the loaded state again
        // from pendingResult.
        if (viewModel.container == null) {
            // Setting container first marks the view model as started, so the load below is queued
            // only on the first onViewCreated for this view model.
            viewModel.container = container;
            Bundle args = getArguments();
            // A missing arguments bundle and a missing "userId" key both leave selectedId null,
            // the case of a new user.
            viewModel.selectedId = args != null ? args.getString("userId") : null;
            ((Executor) container.executors.background).execute(new BackgroundTask(24, viewModel,
                    viewModel.selectedId));
        }
        // Each new view starts with the error text hidden, whatever the layout sets.
        binding.errorText.setVisibility(View.GONE);

        // One listener class serves all four buttons, told apart by kind: 0 save, 1 unlock, 2
        // reset password, 3 super admin.
        binding.saveButton.setOnClickListener(new UserEditorClickListener(this, 0));
        binding.unlockButton.setOnClickListener(new UserEditorClickListener(this, 1));
        binding.resetPasswordButton.setOnClickListener(new UserEditorClickListener(this, 2));
        binding.superAdminButton.setOnClickListener(new UserEditorClickListener(this, 3));
        // Kind 0 and kind 2 pick the handlers for the active switch and the role dropdown.
        binding.activeSwitch.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        binding.roleDropdown.setOnItemClickListener(new SelectionListener(2, this));

        // These observers are bound to the view's lifecycle. A recreated view therefore gets the
        // latest pendingResult delivered again, with no second load. Kinds 0, 1 and 2 pick the
        // handlers for the load result, the busy flag and the task result.
        viewModel.pendingResult.observe(getViewLifecycleOwner(), new UserEditorObserver(this, 0));
        viewModel.busy.observe(getViewLifecycleOwner(), new UserEditorObserver(this, 1));
        viewModel.taskResult.observe(getViewLifecycleOwner(), new UserEditorObserver(this, 2));
    }

    /**
     * The role the form shows: the one picked in the dropdown, else the loaded user's, else the
     * cashier role for a new user.
     */
    public final String currentRoleId(RoleFormState state) {
        // selectionChanged decides, not the value: a pick of "no role" returns null here even when
        // the loaded user has a role.
        if (viewModel.selectionChanged)
            return viewModel.selection;
        // For a loaded user, the role id is the record's salt field; this cast requires the record
        // to be an EncryptedRecord.
        if (state.permissionMap != null)
            return ((EncryptedRecord) state.permissionMap.record).salt;
        // Only a new user with nothing picked in the dropdown reaches this default.
        return "role_cashier";
    }

    /** Shows the current role in the dropdown, then the permissions. */
    public final void populateRoles(RoleFormState state) {
        // A null roleId gets the no-role label. Otherwise the label stays null until a role with
        // an equal key is found.
        String roleId = currentRoleId(state);
        String label = roleId == null ? t(R.string.user_no_role) : null;
        if (roleId != null) {
            // The loop does not stop at a match, so with duplicate keys the last matching role's
            // label is shown.
            for (Snapshot role : (List<Snapshot>) state.roles) {
                if (role.key.equals(roleId))
                    label = role.label;
            }
        }
        // An id that matches no role shows an empty field. Passing false keeps the dropdown from
        // filtering its list on this text.
        binding.roleDropdown.setText(label == null ? "" : label, false);
        // Permissions are rebuilt after every role display, so the rows follow whatever role
        // currentRoleId now returns.
        applyState(state);
    }

    /**
     * Lists every permission but super admin with what the chosen role gives and the user's own
     * choice: allow, deny, or as the role says. A super admin holds all of them and gets no list.
     */
    public final void applyState(RoleFormState state) {
        // Nothing is drawn once the view is gone.
        if (binding == null)
            return;
        LinearLayout list = binding.permissionList;
        // Rows are rebuilt from scratch on each call, so a second call, for example after a role
        // change, leaves no old rows behind.
        list.removeAllViews();
        EncryptedRecord user = state.permissionMap == null ? null : (EncryptedRecord) state.permissionMap.record;
        // A new user, with no record, is never treated as a super admin. For a loaded user the
        // compressed flag decides.
        boolean superAdmin = user != null && user.compressed;
        binding.permissionsTitle.setVisibility(superAdmin ? View.GONE : View.VISIBLE);
        list.setVisibility(superAdmin ? View.GONE : View.VISIBLE);
        if (superAdmin)
            return;
        String roleId = currentRoleId(state);
        // No role, or a role id missing from roleIndex, falls back to an empty list. Every row
        // then reads that the role denies the permission.
        Collection fromRole = roleId == null ? null : (Collection) state.roleIndex.get(roleId);
        if (fromRole == null)
            fromRole = Collections.emptyList();
        // The map gives TRUE for allow and FALSE for deny. A permission missing from it inherits
        // from the role.
        Map overrides = viewModel.permissionsMap(state.permissionMap);
        // The rows are filled in code; updating keeps the toggle listeners from storing anything.
        updating = true;
        // The finally block lowers the flag even if inflating a row throws, so later taps are not
        // ignored.
        try {
            // Rows follow the declaration order of Permission, with SUPER_ADMIN skipped.
            for (Permission permission : Permission.values()) {
                if (permission == Permission.SUPER_ADMIN)
                    continue;
                // Not attached on inflate; the row is added to the list only after it is filled.
                View row = p().inflate(R.layout.item_permission, list, false);
                ((TextView) row.findViewById(R.id.name)).setText(DatabaseUtils.permissionLabel(permission));
                ((TextView) row.findViewById(R.id.detail)).setText(fromRole.contains(permission)
                        ? R.string.user_permission_role_allows : R.string.user_permission_role_denies);
                MaterialButtonToggleGroup choice = (MaterialButtonToggleGroup) row.findViewById(R.id.choice);
                Boolean own = (Boolean) overrides.get(permission);
                // Example: with overrides {X=false} and a role that grants X, the detail reads
                // that the role allows X and the toggle shows deny.
                choice.check(own == null ? R.id.choiceInherit : own.booleanValue() ? R.id.choiceAllow : R.id.choiceDeny);
                // The listener is added after check(), so setting the initial selection does not
                // reach it.
                choice.addOnButtonCheckedListener(new PermissionToggleCallback(this, permission));
                list.addView(row);
            }
        } finally {
            updating = false;
        }
    }

    /** A short message at the bottom of the screen. */
    public final void showMessage(String message) {
        // Messages for a view that is already destroyed are dropped.
        if (binding == null)
            return;
        // The scroll view root anchors the snackbar.
        Snackbar.make(binding.scrollView, message, Snackbar.LENGTH_LONG).show();
    }
}
