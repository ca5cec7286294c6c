/*
 * Handles two buttons of the role editor, chosen by which: 0 validates the form and submits a
 * SaveRoleAction, any other value opens a confirmation dialog with a delete button. It reads the
 * inputs and permission checkboxes from RoleEditorDialog and leaves the discount range and
 * permission rules to SaveRoleAction.
 */
package app.users;

import android.view.View;
import android.widget.TextView;

import app.auth.Permission;
import app.sales.DialogButtonListener;
import app.util.CommonUtils;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import model.Snapshot;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public final class RoleDialogClickListener implements View.OnClickListener {
    public final int which;
    public final RoleEditorDialog viewModel;

    public RoleDialogClickListener(RoleEditorDialog roleEditorDialog,int i){
        this.which=i;
        this.viewModel=roleEditorDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (which) {
            case 0:
                RoleEditorDialog roleEditorDialog = viewModel;
                ((TextInputLayout) roleEditorDialog.binding.nameLayout).setError(null);
                ((TextInputLayout) roleEditorDialog.binding.discountLayout).setError(null);
                ((TextView) roleEditorDialog.binding.errorText).setVisibility(View.GONE);
                int parseInt;
                // Errors from the previous attempt were cleared above, so only this attempt's
                // errors show. A discount that is empty or not a whole number, such as "10.5",
                // sets the discount error and returns without submitting.
                try {
                    parseInt = Integer.parseInt(CommonUtils.getTrimmedText((TextInputEditText) roleEditorDialog.binding.discountInput));
                } catch (NumberFormatException e) {
                    ((TextInputLayout) roleEditorDialog.binding.discountLayout).setError(roleEditorDialog.t(R.string.user_error_discount));
                    return;
                }
                // Every checked box adds its Permission key and unchecked ones are absent, so the
                // set is the complete new grant list rather than a list of changes.
                EnumSet noneOf = EnumSet.noneOf(Permission.class);
                for (Map.Entry entry : (Set<Map.Entry>) (Set) roleEditorDialog.permissionBoxes.entrySet()) {
                    if (((MaterialCheckBox) entry.getValue()).isChecked()) {
                        noneOf.add((Permission) entry.getKey());
                    }
                }
                // A null id makes SaveRoleAction create a new role; a non-null id updates that
                // role or fails with NOT_FOUND.
                String id = roleEditorDialog.T().getString("id");
                String name = CommonUtils.getTrimmedText((TextInputEditText) roleEditorDialog.binding.nameInput);
                String description = CommonUtils.getTrimmedText((TextInputEditText) roleEditorDialog.binding.descriptionInput);
                roleEditorDialog.submit(new SaveRoleAction(id, name, description, parseInt, noneOf), false);
                break;
            default:
                RoleEditorDialog roleEditorDialog2 = viewModel;
                Snapshot snapshot = roleEditorDialog2.role;
                // Without a loaded role the delete title is formatted with an empty name.
                String string = snapshot != null ? snapshot.label : "";
                o3.b_2 builder = new o3.b_2(roleEditorDialog2.U());
                String u = roleEditorDialog2.u(R.string.role_delete_title, new Object[]{string});
                ((h.d_2) builder.h_3).e = u;
                builder.k(R.string.action_delete, new DialogButtonListener(3,roleEditorDialog2));
                builder.i(R.string.action_cancel, null);
                builder.f();
                break;
        }
    }
}
