/*
 * Dialog fragment for adding a role, editing one, or viewing the fixed super-admin role, chosen by
 * the "id" argument. onCreateDialog inflates and binds the layout, adds one checkbox per
 * permission, builds the alert dialog, restores ticked boxes after recreation and, for an existing
 * role, loads it on the IO executor. permissionBoxes is the state shared by these steps: filled
 * when the dialog is built, read when state is saved, emptied when the view is destroyed. submit
 * sends a chosen operation to a DeferredAction on the IO executor.
 */
package app.users;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import app.sales.DeferredAction;
import androidx.appcompat.app.AlertDialog;
import app.dialog.AlertParams;
import app.auth.Permission;
import core.AppContainer;
import app.dialog.AlertDialogBuilder;
import app.db.query.UserPasswordDialogBinding;
import app.parcel.BaseDialogOwner;
import model.Snapshot;
import app.security.PasswordPolicy;
import app.util.DatabaseUtils;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class RoleEditorDialog extends BaseDialogOwner {

    /**
     * Set in onCreateDialog and nulled in onDestroyView, so it is valid only while the dialog view
     * exists.
     */
    public UserPasswordDialogBinding binding;
    public Snapshot role;
    /**
     * EnumMap iterates in the enum's declaration order, so saving and restoring visit the boxes in
     * the same order they were added.
     */
    public final EnumMap<Permission, MaterialCheckBox> permissionBoxes =
            new EnumMap<>(Permission.class);

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the checkboxes of the destroyed view; the next onCreateDialog adds fresh ones.
        permissionBoxes.clear();
        binding = null;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the enum names of the ticked permissions under "checked". Example: with two boxes
        // ticked the list holds their two names in declaration order; after onDestroyView the map
        // is empty and an empty list is saved.
        ArrayList<String> ticked = new ArrayList<>();
        for (Map.Entry<Permission, MaterialCheckBox> entry
                : permissionBoxes.entrySet()) {
            if (entry.getValue().isChecked()) {
                ticked.add(entry.getKey().name());
            }
        }
        outState.putStringArrayList("checked", ticked);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_role,
                null, false);
        TextInputEditText descriptionInput = (TextInputEditText)
                PasswordPolicy.findChildView(view, R.id.description);
        TextInputLayout descriptionLayout = (TextInputLayout)
                PasswordPolicy.findChildView(view, R.id.descriptionLayout);
        TextInputEditText maxDiscountInput = (TextInputEditText)
                PasswordPolicy.findChildView(view, R.id.maxDiscount);
        TextInputLayout maxDiscountLayout = (TextInputLayout)
                PasswordPolicy.findChildView(view, R.id.maxDiscountLayout);
        TextInputEditText nameInput = (TextInputEditText)
                PasswordPolicy.findChildView(view, R.id.name);
        TextInputLayout nameLayout = (TextInputLayout)
                PasswordPolicy.findChildView(view, R.id.nameLayout);
        TextView noteText = (TextView)
                PasswordPolicy.findChildView(view, R.id.note);
        LinearLayout permissionsLayout = (LinearLayout)
                PasswordPolicy.findChildView(view, R.id.permissions);
        TextView problemText = (TextView)
                PasswordPolicy.findChildView(view, R.id.problem);
        // The first required view, in layout order, that is missing.
        int missingId = descriptionInput == null ? R.id.description
                : descriptionLayout == null ? R.id.descriptionLayout
                : maxDiscountInput == null ? R.id.maxDiscount
                : maxDiscountLayout == null ? R.id.maxDiscountLayout
                : nameInput == null ? R.id.name
                : nameLayout == null ? R.id.nameLayout
                : noteText == null ? R.id.note
                : permissionsLayout == null ? R.id.permissions
                : problemText == null ? R.id.problem
                : 0;
        // Any missing view fails at once, with the resource name of the first one missing.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
        }
        binding = new UserPasswordDialogBinding((ScrollView) view,
                descriptionInput, maxDiscountInput, maxDiscountLayout,
                nameInput, nameLayout, noteText, permissionsLayout,
                problemText);
        Bundle args = getArguments();
        // A null id means a new role; it also makes the equals check below false, since equals is
        // called on the literal.
        String id = args.getString("id");
        boolean superRole = "role_super_admin".equals(id);

        // The permission checkboxes are laid out programmatically —
        // one per permission, in the enum's declaration order.
        // SUPER_ADMIN is never offered as a checkbox.
        for (Permission permission : Permission.values()) {
            if (permission == Permission.SUPER_ADMIN) {
                continue;
            }
            MaterialCheckBox box = new MaterialCheckBox(requireContext(),
                    null);
            box.setText(DatabaseUtils.permissionLabel(permission));
            box.setMinHeight(getResources().getDimensionPixelSize(
                    R.dimen.touch_target));
            // For the super-admin role the boxes are shown but cannot be toggled.
            box.setEnabled(!superRole);
            ((LinearLayout) binding.role).addView(box);
            permissionBoxes.put(permission, box);
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(
                requireContext());
        // Title choice: no id gives the add title, the super-admin id the view title, any other id
        // the edit title.
        builder.setTitle(id == null
                ? R.string.role_add_title
                : superRole ? R.string.role_view_title
                : R.string.role_edit_title);
        ScrollView root = (ScrollView) binding.root;
        ((AlertParams) builder.params).view = root;
        if (superRole) {
            // The built-in super-admin role cannot change, so the
            // dialog offers only a dismissal.
            builder.setPositiveButton(R.string.action_close, null);
        } else {
            // The buttons are created with no click listeners; the show listener set below gets
            // this fragment, the superRole flag and the dialog. Delete is offered only for an
            // existing role.
            builder.setPositiveButton(R.string.action_save, null);
            builder.setNegativeButton(R.string.action_cancel, null);
            if (id != null) {
                builder.setNeutralButton(R.string.role_delete, null);
            }
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this,
                superRole, dialog, 0));
        // For the super-admin role a fixed note is shown and three inputs are disabled, alongside
        // the disabled checkboxes.
        if (superRole) {
            ((TextView) binding.passwordLayout).setVisibility(View.VISIBLE);
            ((TextView) binding.passwordLayout).setText(
                    R.string.role_super_admin_fixed);
            ((TextInputEditText) binding.mustChange).setEnabled(false);
            ((TextInputEditText) binding.confirmInput).setEnabled(false);
            ((TextInputEditText) binding.confirmLayout).setEnabled(false);
        }

        // A non-null saved state means the dialog is being recreated, so the boxes take their
        // ticks from the list saved in onSaveInstanceState; any permission absent from it is
        // unticked.
        boolean configurationChange = savedInstanceState != null;
        if (configurationChange) {
            Set<Permission> checked = Permission.parseAll(
                    savedInstanceState.getStringArrayList("checked"));
            for (Map.Entry<Permission, MaterialCheckBox> entry
                    : permissionBoxes.entrySet()) {
                entry.getValue().setChecked(
                        checked.contains(entry.getKey()));
            }
        }

        // A new role needs no loading. The default "0" is set only on first creation, so a
        // recreated dialog does not reset that field.
        if (id == null) {
            if (!configurationChange) {
                ((TextInputEditText) binding.confirmLayout).setText("0");
            }
            return dialog;
        }

        // For an existing role the dialog is returned before LoadRoleTask finishes on the IO
        // executor; the task gets the recreation flag along with the id.
        Context context = requireContext();
        AppContainer container =
                ((PosApp) context.getApplicationContext()).components;
        ((ExecutorService) container.executors.io).execute(
                new LoadRoleTask(this, container, id, superRole,
                        configurationChange));
        return dialog;
    }

    /**
     * Runs the operation off the main thread as a DeferredAction; requireContext throws if the
     * fragment is not attached when this is called.
     */
    public final void submit(Action operation, boolean deleting) {
        Context context = requireContext();
        AppContainer container =
                ((PosApp) context.getApplicationContext()).components;
        Context applicationContext = requireContext().getApplicationContext();
        ((ExecutorService) container.executors.io).execute(
                new DeferredAction(this, operation, container,
                        applicationContext, deleting));
    }
}
