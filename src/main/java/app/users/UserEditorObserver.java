/*
 * Applies the user editor's live data to its screen; the mode given at construction decides which
 * kind of value b receives. Mode 0 takes a RoleFormState and fills the form, the visibility rules,
 * the role dropdown and the status badge. Mode 1 takes the saving flag and enables or blocks the
 * actions. Any other mode takes an Event carrying a UserUpdate and reports its success or routes
 * its error to a field. While mode 0 writes to widgets, the fragment's updating flag stays true,
 * which lets the checked-change and permission listeners ignore those writes. Every mode returns
 * early when the fragment's binding is null.
 */
package app.users;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.users.UserEditorFragment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import app.security.PermissionSet;
import app.event.Event;
import app.ui.binding.UserEditorBinding;
import app.util.CommonUtils;
import model.EncryptedRecord;
import model.Snapshot;

public final class UserEditorObserver implements androidx.lifecycle.g0_2 {
    public final UserEditorFragment fragment;
    /**
     * Selects the branch in b; 0 expects a RoleFormState, 1 a Boolean, and any other value an
     * Event.
     */
    public final int mode;

    public UserEditorObserver(UserEditorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void b(Object value) {
        UserEditorFragment fragment = this.fragment;
        int mode = this.mode;
        switch (mode) {
            case 0: {
                RoleFormState loadResult = (RoleFormState) value;
                ArrayList items = fragment.items;
                UserEditorBinding binding = fragment.binding;
                // A null binding means there is no view to fill; the result is dropped without
                // being stored in loadResult.
                if (binding == null) {
                    break;
                }
                // Stored before the not-found check, so the click handlers and the permission
                // callback work from this same result.
                fragment.loadResult = loadResult;
                PermissionSet userFormSet = loadResult.permissionMap;
                boolean isNew = fragment.viewModel.selectedId == null;
                // An existing id with no record means the user was not found. The error is shown
                // and saving is disabled, and the rest of the form is left untouched.
                if (!isNew && userFormSet == null) {
                    binding.errorText.setVisibility(View.VISIBLE);
                    fragment.binding.errorText.setText(R.string.user_error_not_found);
                    fragment.binding.saveButton.setEnabled(false);
                    return;
                }
                // Set before any widget changes and cleared in finally, so listeners skip these
                // programmatic changes even if an exception is thrown partway through.
                fragment.updating = true;
                try {
                    EncryptedRecord user = userFormSet != null ? (EncryptedRecord) userFormSet.record : null;
                    boolean backendOnly = user != null && user.isBackendOnly();
                    boolean target = user != null && user.compressed;
                    boolean isSelf = user != null && user.key.equals(fragment.accessState.id);
                    // A record whose compressed flag is set is shown as super admin on this
                    // screen. Editing it is blocked unless the current session is a super user.
                    boolean superAdminBlocked = target && !fragment.accessState.superUser;
                    Context context = fragment.U();
                    int noMode = PosApp.NO_MODE;
                    ((PosApp) context.getApplicationContext()).components.getClass();
                    // One timestamp serves every lock check below, so the badge text, its colour
                    // and the unlock button agree.
                    long now = System.currentTimeMillis();
                    UsersViewModel viewModel = fragment.viewModel;
                    // Input fields are filled only on the first load
                    if (!viewModel.fieldsFilled) {
                        viewModel.fieldsFilled = true;
                        fragment.binding.usernameInput.setText(user == null ? "" : user.name);
                        fragment.binding.nicknameInput.setText(user == null ? "" : user.path);
                        // A null email or discount becomes an empty field rather than the text
                        // "null".
                        fragment.binding.emailInput.setText(user == null || user.iv == null ? "" : user.iv);
                        fragment.binding.discountInput.setText(
                                user == null || user.keyId == null ? "" : String.valueOf(user.keyId));
                    }
                    fragment.binding.usernameInput.setEnabled(!backendOnly && !superAdminBlocked);
                    fragment.binding.nicknameInput.setEnabled(!backendOnly && !superAdminBlocked);
                    fragment.binding.emailInput.setEnabled(!backendOnly && !superAdminBlocked);
                    fragment.binding.backendOnlyNotice.setVisibility(backendOnly ? View.VISIBLE : View.GONE);
                    fragment.binding.superAdminNotice.setVisibility(target ? View.VISIBLE : View.GONE);
                    // Password, confirm and must-change are shown only for a new user. This
                    // matches the save click handler, which reads them only when selectedId is
                    // null.
                    fragment.binding.passwordLayout.setVisibility(isNew ? View.VISIBLE : View.GONE);
                    fragment.binding.confirmLayout.setVisibility(isNew ? View.VISIBLE : View.GONE);
                    fragment.binding.mustChangeSwitch.setVisibility(isNew ? View.VISIBLE : View.GONE);
                    // Role help, role and discount inputs are hidden for a super-admin record.
                    fragment.binding.roleHelpText.setVisibility(target ? View.GONE : View.VISIBLE);
                    fragment.binding.roleLayout.setVisibility(target ? View.GONE : View.VISIBLE);
                    fragment.binding.discountLayout.setVisibility(target ? View.GONE : View.VISIBLE);
                    // items and the dropdown labels are built in parallel, so dropdown position i
                    // maps to items[i]. For a backend-only user, index 0 is a null key labelled as
                    // no role, which shifts every real role down by one.
                    items.clear();
                    ArrayList dropdownItems = new ArrayList<>();
                    if (backendOnly) {
                        items.add(null);
                        dropdownItems.add(fragment.t(R.string.user_no_role));
                    }
                    for (Snapshot role : (List<Snapshot>) loadResult.roles) {
                        items.add(role.key);
                        dropdownItems.add(role.label);
                    }
                    fragment.binding.roleDropdown.setSimpleItems((String[]) dropdownItems.toArray(new String[0]));
                    fragment.populateRoles(loadResult);
                    ArrayList bannerParts = new ArrayList<>();
                    if (user != null) {
                        UserEntry entry = new UserEntry(user, null,
                                ((EnumMap) userFormSet.permissions).containsValue(Boolean.FALSE));
                        if (target) {
                            bannerParts.add(fragment.t(R.string.user_badge_super_admin));
                        }
                        // Badge labels from the list adapter follow the super admin label when
                        // there is one.
                        bannerParts.addAll(UserListAdapter.badgeLabels(fragment.U(), entry,
                                fragment.accessState.id, now));
                    }
                    fragment.binding.badgeText.setVisibility(bannerParts.isEmpty() ? View.GONE : View.VISIBLE);
                    // Labels are joined with a spaced middle dot, so two labels give "A · B". An
                    // empty list hides the badge.
                    fragment.binding.badgeText.setText(TextUtils.join(" \u00b7 ", bannerParts));
                    // An inactive or locked user gets the offline colour. Everyone else, including
                    // a new user with no record, gets the pending colour.
                    int badgeColor = user != null && (!user.active || user.createdAt > now)
                            ? R.color.status_offline : R.color.status_pending;
                    fragment.binding.badgeText.setTextColor(fragment.U().getColor(badgeColor));
                    // The row of actions needs an existing record that this session may edit.
                    boolean hasActions = user != null && !superAdminBlocked;
                    fragment.binding.actionsRow.setVisibility(hasActions ? View.VISIBLE : View.GONE);
                    if (user != null) {
                        fragment.binding.activeSwitch.setChecked(user.active);
                        // The active switch is disabled for the signed-in user's own record, so
                        // nobody can disable themselves here.
                        fragment.binding.activeSwitch.setEnabled(!isSelf);
                        // createdAt is compared with now as a lock-until time. For example, a
                        // value 60000 ms ahead counts as locked, which shows the formatted date
                        // and time and the unlock button.
                        boolean locked = user.createdAt > now;
                        fragment.binding.lockedUntilText.setVisibility(locked ? View.VISIBLE : View.GONE);
                        fragment.binding.unlockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
                        if (locked) {
                            String date = DateUtils.formatDateTime(fragment.U(), user.createdAt,
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                            fragment.binding.lockedUntilText.setText(fragment.u(R.string.user_locked_until, date));
                        }
                        // Password reset is hidden for backend-only users.
                        fragment.binding.resetPasswordButton.setVisibility(backendOnly ? View.GONE : View.VISIBLE);
                        fragment.binding.superAdminButton.setVisibility(
                                fragment.accessState.superUser && !backendOnly ? View.VISIBLE : View.GONE);
                        fragment.binding.superAdminButton.setText(target ? R.string.user_remove_super_admin
                                : R.string.user_make_super_admin);
                    }
                    // Save follows the same blocking rule as the inputs; mode 1 recomputes an
                    // equivalent rule when saving ends.
                    fragment.binding.saveButton.setEnabled(!superAdminBlocked);
                } finally {
                    fragment.updating = false;
                }
                break;
            }
            case 1: {
                Boolean savingValue = (Boolean) value;
                // A null value counts as not saving.
                boolean saving = Boolean.TRUE.equals(savingValue);
                UserEditorBinding binding = fragment.binding;
                if (binding == null) {
                    break;
                }
                View saveButton = binding.saveButton;
                boolean saveEnabled = false;
                if (!saving) {
                    RoleFormState loadResult = fragment.loadResult;
                    if (loadResult != null) {
                        PermissionSet permissionSet = loadResult.permissionMap;
                        // Save is allowed for a new form (no record and no selectedId), for a
                        // record without the super admin flag, or when the session is a super
                        // user. A load with an id but no record keeps save disabled.
                        if (permissionSet == null ? fragment.viewModel.selectedId == null
                                : !((EncryptedRecord) permissionSet.record).compressed
                                        || fragment.accessState.superUser) {
                            saveEnabled = true;
                        }
                    }
                }
                saveButton.setEnabled(saveEnabled);
                View activeSwitch = fragment.binding.activeSwitch;
                boolean idle = !saving;
                // While saving, the active switch stops taking clicks and the unlock, reset and
                // super admin buttons are disabled; all return once saving is false.
                activeSwitch.setClickable(idle);
                fragment.binding.unlockButton.setEnabled(idle);
                fragment.binding.resetPasswordButton.setEnabled(idle);
                fragment.binding.superAdminButton.setEnabled(idle);
                break;
            }
            default: {
                Event resource = (Event) value;
                // A null Event, or a null result from consume, is skipped.
                UserUpdate update = resource == null ? null : (UserUpdate) resource.consume();
                if (update == null || fragment.binding == null) {
                    break;
                }
                app.result.ApiError failure = update.failure;
                // userId holds the operation key given to runTask, such as save, enable, unlock or
                // reset, not a user's id.
                String userId = update.userId;
                if (failure != null) {
                    String message = CommonUtils.getFormErrorMessage(fragment.U(), failure);
                    // A failure of any operation other than save becomes a general message.
                    if (!"save".equals(userId)) {
                        if ("enable".equals(userId)) {
                            RoleFormState loadResult = fragment.loadResult;
                            if (loadResult != null) {
                                PermissionSet permissionSet = loadResult.permissionMap;
                                if (permissionSet != null) {
                                    // After a failed enable, the switch returns to the stored
                                    // active state under updating, so CheckedChangeListener does
                                    // not start another enable task.
                                    fragment.updating = true;
                                    fragment.binding.activeSwitch.setChecked(
                                            ((EncryptedRecord) permissionSet.record).active);
                                    fragment.updating = false;
                                }
                            }
                        }
                        fragment.showMessage(message);
                    } else {
                        // The string in d picks the field to flag; a null value is switched on as
                        // an empty string and falls to the default case.
                        String code = (String) failure.d;
                        TextInputLayout target = null;
                        switch (code != null ? code : "") {
                            case "USERNAME_TAKEN":
                            case "INVALID_USERNAME":
                                target = fragment.binding.usernameLayout;
                                break;
                            case "NAME_REQUIRED":
                                target = fragment.binding.nameLayout;
                                break;
                            case "WEAK_PASSWORD":
                                target = fragment.binding.passwordLayout;
                                break;
                            case "INVALID_EMAIL":
                                target = fragment.binding.emailLayout;
                                break;
                            case "INVALID_DISCOUNT":
                                target = fragment.binding.discountLayout;
                                break;
                            case "ROLE_REQUIRED":
                                target = fragment.binding.roleLayout;
                                break;
                            default:
                                break;
                        }
                        // When no field matches, or the matched field is hidden (for example
                        // passwordLayout while editing an existing user), the message goes to the
                        // top error text and the scroll view returns to the top.
                        if (target == null || target.getVisibility() != View.VISIBLE) {
                            fragment.binding.errorText.setVisibility(View.VISIBLE);
                            fragment.binding.errorText.setText(message);
                            fragment.binding.scrollView.scrollTo(0, 0);
                        } else {
                            target.setError(message);
                            target.requestFocus();
                        }
                    }
                } else {
                    EncryptedRecord user = update.user;
                    String name = "";
                    if (user != null) {
                        // The nickname (path) is preferred, with the username used when the
                        // nickname is empty; a null user leaves the name empty.
                        name = user.path.isEmpty() ? user.name : user.path;
                    }
                    switch (userId) {
                        case "save": {
                            UserEditorBinding binding = fragment.binding;
                            // The password and confirm inputs are cleared before the screen is
                            // left.
                            CommonUtils.clearTexts(binding.passwordInput, binding.confirmInput);
                            Toast.makeText(fragment.U(),
                                    fragment.loadResult != null && fragment.loadResult.permissionMap == null
                                            ? R.string.user_created : R.string.user_saved, 0)
                                    .show();
                            NavHostFragment.findNavController(fragment).popBackStack();
                            break;
                        }
                        case "reset":
                            fragment.showMessage(fragment.u(R.string.user_password_was_reset, name));
                            break;
                        case "enable":
                            fragment.showMessage(fragment.t(user != null && user.active
                                    ? R.string.user_now_enabled : R.string.user_now_disabled));
                            break;
                        case "unlock":
                            fragment.showMessage(fragment.t(R.string.user_unlocked));
                            break;
                        // Any other key is a super admin change; the record's compressed flag
                        // after the change chooses between the granted and revoked messages.
                        default:
                            fragment.showMessage(fragment.u(user != null && user.compressed
                                    ? R.string.user_now_super_admin : R.string.user_no_longer_super_admin, name));
                            break;
                    }
                }
                break;
            }
        }
    }
}
