/*
 * Writes one permission's three-way choice from the user editor into the permission map that the
 * view model returns for the loaded user. Each instance is bound to one fragment and one
 * Permission.
 */
package app.users;

import com.taldavo.android.R;
import com.taldavo.android.ui.users.UserEditorFragment;

import java.util.EnumMap;
import java.util.Map;

import app.auth.Permission;
import app.widget.ToggleCallback;

public final class PermissionToggleCallback implements ToggleCallback {
    public final Permission permission;
    public final UserEditorFragment fragment;

    public PermissionToggleCallback(UserEditorFragment fragment, Permission permission) {
        this.fragment = fragment;
        this.permission = permission;
    }

    @Override
    public final void onToggled(int checkedId, boolean checked) {
        UserEditorFragment fragment = this.fragment;
        // Changes made while the observer fills the form are ignored. Only the choice that became
        // checked acts; unchecked events are dropped.
        if (fragment.updating || !checked) {
            return;
        }
        RoleFormState loadResult = fragment.loadResult;
        // There is nothing to edit until the observer has stored a load result on the fragment.
        if (loadResult == null) {
            return;
        }
        Map permissions = fragment.viewModel.permissionsMap(loadResult.permissionMap);
        Permission permission = this.permission;
        // Allow stores TRUE and Deny stores FALSE. Any other checked id removes the entry, so the
        // map holds no value for that permission.
        if (checkedId == R.id.choiceAllow) {
            ((EnumMap) permissions).put(permission, Boolean.TRUE);
        } else if (checkedId == R.id.choiceDeny) {
            ((EnumMap) permissions).put(permission, Boolean.FALSE);
        } else {
            ((EnumMap) permissions).remove(permission);
        }
    }
}
