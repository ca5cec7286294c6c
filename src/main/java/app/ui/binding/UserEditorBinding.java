/*
 * Holds every view of the user editor as a public final field, so editor code can fill, read and
 * enable them directly. The constructor stores the thirty views it is given in the order they are
 * declared, with no lookup or null check. Views inside the permission list and the actions row are
 * not listed here, so code that needs them has to work through those two containers.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of fragment_user_editor: the error and badge lines, the account fields (username,
 * name, email; password, confirmation and must-change for new users), role and discount limit,
 * the per-permission overrides, the account actions (active, unlock, reset password, super admin)
 * and Save. The scroll view is the root.
 */
public final class UserEditorBinding {
    public final ScrollView scrollView;
    public final TextView errorText;
    public final TextView badgeText;
    public final TextView backendOnlyNotice;
    public final TextView superAdminNotice;
    public final TextInputLayout usernameLayout;
    public final TextInputEditText usernameInput;
    public final TextInputLayout nameLayout;
    /**
     * The name field pairs nicknameInput with nameLayout, so code that sets a name error goes
     * through nameLayout while the text is read from nicknameInput.
     */
    public final TextInputEditText nicknameInput;
    public final TextInputLayout emailLayout;
    public final TextInputEditText emailInput;
    public final TextInputLayout passwordLayout;
    public final TextInputEditText passwordInput;
    public final TextInputLayout confirmLayout;
    public final TextInputEditText confirmInput;
    public final MaterialSwitch mustChangeSwitch;
    public final TextInputLayout roleLayout;
    /**
     * The role is chosen in a MaterialAutoCompleteTextView inside roleLayout, not in a plain text
     * input.
     */
    public final MaterialAutoCompleteTextView roleDropdown;
    public final TextView roleHelpText;
    public final TextInputLayout discountLayout;
    public final TextInputEditText discountInput;
    public final TextView permissionsTitle;
    /**
     * permissionList and actionsRow are plain LinearLayouts; this binding has no fields for any
     * views placed inside them.
     */
    public final LinearLayout permissionList;
    public final LinearLayout actionsRow;
    public final MaterialSwitch activeSwitch;
    public final TextView lockedUntilText;
    /**
     * The four action buttons have the plain Button type, so Material-specific button calls need a
     * cast.
     */
    public final Button unlockButton;
    public final Button resetPasswordButton;
    public final Button superAdminButton;
    public final Button saveButton;

    /**
     * Arguments are stored in declaration order. Many of them share a type, such as the
     * TextInputEditText inputs and the two MaterialSwitch views, so passing two in the wrong order
     * still compiles and binds the wrong view.
     */
    public UserEditorBinding(ScrollView scrollView, TextView errorText, TextView badgeText, TextView backendOnlyNotice,
            TextView superAdminNotice, TextInputLayout usernameLayout, TextInputEditText usernameInput,
            TextInputLayout nameLayout, TextInputEditText nicknameInput, TextInputLayout emailLayout,
            TextInputEditText emailInput, TextInputLayout passwordLayout, TextInputEditText passwordInput,
            TextInputLayout confirmLayout, TextInputEditText confirmInput, MaterialSwitch mustChangeSwitch,
            TextInputLayout roleLayout, MaterialAutoCompleteTextView roleDropdown, TextView roleHelpText,
            TextInputLayout discountLayout, TextInputEditText discountInput, TextView permissionsTitle,
            LinearLayout permissionList, LinearLayout actionsRow, MaterialSwitch activeSwitch, TextView lockedUntilText,
            Button unlockButton, Button resetPasswordButton, Button superAdminButton, Button saveButton) {
        this.scrollView = scrollView;
        this.errorText = errorText;
        this.badgeText = badgeText;
        this.backendOnlyNotice = backendOnlyNotice;
        this.superAdminNotice = superAdminNotice;
        this.usernameLayout = usernameLayout;
        this.usernameInput = usernameInput;
        this.nameLayout = nameLayout;
        this.nicknameInput = nicknameInput;
        this.emailLayout = emailLayout;
        this.emailInput = emailInput;
        this.passwordLayout = passwordLayout;
        this.passwordInput = passwordInput;
        this.confirmLayout = confirmLayout;
        this.confirmInput = confirmInput;
        this.mustChangeSwitch = mustChangeSwitch;
        this.roleLayout = roleLayout;
        this.roleDropdown = roleDropdown;
        this.roleHelpText = roleHelpText;
        this.discountLayout = discountLayout;
        this.discountInput = discountInput;
        this.permissionsTitle = permissionsTitle;
        this.permissionList = permissionList;
        this.actionsRow = actionsRow;
        this.activeSwitch = activeSwitch;
        this.lockedUntilText = lockedUntilText;
        this.unlockButton = unlockButton;
        this.resetPasswordButton = resetPasswordButton;
        this.superAdminButton = superAdminButton;
        this.saveButton = saveButton;
    }
}
