/*
 * Builds the customer add, edit or view dialog. onCreateDialog inflates the form and checks that
 * every required view exists. It reads the current session to decide whether the fields are
 * editable. Title and buttons follow from that and from whether an "id" argument was given. On a
 * fresh creation it either starts a background load of that customer or prefills one field from a
 * "name" argument. The binding exists only between onCreateDialog and onDestroyView, so
 * showFieldError must be called while the view is alive.
 */
package app.customers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.app.AlertDialog;
import app.dialog.AlertParams;
import core.AppContainer;
import app.customer.CustomerHelper;
import app.dialog.AlertDialogBuilder;
import app.dispatch.ActionTask;
import app.net.ConnectionHelper;
import app.parcel.BaseDialogOwner;
import app.sales.DialogShowListener;
import app.security.PasswordPolicy;
import app.ui.binding.FilterPanelBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import java.util.concurrent.ExecutorService;

/**
 * Add, edit or view a customer as a dialog. Without the management
 * permission the fields stay read-only and only Close remains.
 */
public class CustomerEditDialog extends BaseDialogOwner {

    /**
     * Set in onCreateDialog and nulled in onDestroyView. showFieldError dereferences it, so
     * calling that after the view is destroyed throws NullPointerException.
     */
    public FilterPanelBinding binding;
    /**
     * Decided once per dialog creation from the session at that moment; a sign-in or sign-out
     * while the dialog is open does not change it.
     */
    public boolean canEdit;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_customer, null, false);
        // missingId always holds the id of the view about to be checked, so the exception after
        // the nested checks names the first view absent from the layout.
        int missingId = R.id.address;
        TextInputEditText address = (TextInputEditText) PasswordPolicy.findChildView(view, R.id.address);
        if (address != null) {
            missingId = R.id.addressLayout;
            // The address and tax id layouts are only checked for presence; neither is passed to
            // the binding.
            if ((TextInputLayout) PasswordPolicy.findChildView(view, R.id.addressLayout) != null) {
                missingId = R.id.email;
                TextInputEditText email = (TextInputEditText) PasswordPolicy.findChildView(view, R.id.email);
                if (email != null) {
                    missingId = R.id.emailLayout;
                    TextInputLayout emailLayout =
                            (TextInputLayout) PasswordPolicy.findChildView(view, R.id.emailLayout);
                    if (emailLayout != null) {
                        missingId = R.id.info;
                        TextView info = (TextView) PasswordPolicy.findChildView(view, R.id.info);
                        if (info != null) {
                            missingId = R.id.name;
                            TextInputEditText name =
                                    (TextInputEditText) PasswordPolicy.findChildView(view, R.id.name);
                            if (name != null) {
                                missingId = R.id.nameLayout;
                                TextInputLayout nameLayout =
                                        (TextInputLayout) PasswordPolicy.findChildView(view, R.id.nameLayout);
                                if (nameLayout != null) {
                                    missingId = R.id.phone;
                                    TextInputEditText phone =
                                            (TextInputEditText) PasswordPolicy.findChildView(view, R.id.phone);
                                    if (phone != null) {
                                        missingId = R.id.phoneLayout;
                                        TextInputLayout phoneLayout = (TextInputLayout) PasswordPolicy
                                                .findChildView(view, R.id.phoneLayout);
                                        if (phoneLayout != null) {
                                            missingId = R.id.taxId;
                                            TextInputEditText taxId = (TextInputEditText) PasswordPolicy
                                                    .findChildView(view, R.id.taxId);
                                            if (taxId != null) {
                                                missingId = R.id.taxIdLayout;
                                                if ((TextInputLayout) PasswordPolicy.findChildView(view,
                                                        R.id.taxIdLayout) != null) {
                                                    // The inflated root is cast to ScrollView, so the
                                                    // dialog layout's root must be one.
                                                    binding = new FilterPanelBinding((ScrollView) view, address,
                                                            email, emailLayout, info, name, nameLayout, phone,
                                                            phoneLayout, taxId);
                                                    // The application context must be a PosApp, or this
                                                    // cast throws, because the shared components are
                                                    // read from it.
                                                    Context context = requireContext();
                                                    AppContainer components =
                                                            ((PosApp) context.getApplicationContext()).components;
                                                    // The session passed here is null after sign-out,
                                                    // since SessionStore.clear sets it to null.
                                                    canEdit = CustomerHelper.canManageCustomers(
                                                            components.sessionStore.session);

                                                    // A missing "id" argument means a new customer.
                                                    String customerId = requireArguments().getString("id");

                                                    AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
                                                    // Title choice: without an id it is always the add
                                                    // title, whatever the permission. With an id it is
                                                    // the edit title when canEdit is true and the view
                                                    // title otherwise.
                                                    builder.setTitle(customerId == null ? R.string.customer_add_title
                                                            : canEdit ? R.string.customer_edit_title
                                                            : R.string.customer_view_title);
                                                    ((AlertParams) builder.params).view = (ScrollView) binding.root;
                                                    // With canEdit the dialog gets Save and Cancel;
                                                    // otherwise it gets a single Close in the positive
                                                    // slot.
                                                    if (canEdit) {
                                                        builder.setPositiveButton(R.string.action_save, null);
                                                        builder.setNegativeButton(R.string.action_cancel, null);
                                                    } else {
                                                        builder.setPositiveButton(R.string.action_close, null);
                                                    }

                                                    AlertDialog dialog = builder.create();
                                                    // The show listener is set before the dialog is
                                                    // returned and shown, and it receives this fragment
                                                    // and the dialog.
                                                    dialog.setOnShowListener(new DialogShowListener(this, dialog, 3));

                                                    boolean enabled = canEdit;
                                                    EditText[] fields = {(TextInputEditText) binding.nameField,
                                                            (TextInputEditText) binding.phoneField,
                                                            (TextInputEditText) binding.emailField,
                                                            (TextInputEditText) binding.addressField,
                                                            (TextInputEditText) binding.noteField};
                                                    // All five fields share one enabled state, so a user
                                                    // without the permission can read the values but not
                                                    // change them.
                                                    for (EditText field : fields) field.setEnabled(enabled);

                                                    // Skipped when the dialog is recreated from saved
                                                    // state, so recreation neither starts another load
                                                    // nor re-applies the prefill over restored field
                                                    // text.
                                                    if (savedInstanceState == null) {
                                                        // The load runs on the shared task executor, off the
                                                        // calling thread; ActionTask receives this dialog,
                                                        // the components and the customer id.
                                                        if (customerId != null) {
                                                            ((ExecutorService) components.taskExecutor.executor).execute(
                                                                    new ActionTask(this, components, customerId, 28,
                                                                            false));
                                                        } else {
                                                            // A search text prefills the field it looks like
                                                            String prefill = requireArguments().getString("name");
                                                            // Null, empty or whitespace-only text prefills
                                                            // nothing.
                                                            if (prefill != null && !prefill.trim().isEmpty()) {
                                                                String value = prefill.trim();
                                                                // Checked in this order. Text of 5 to 30 digits,
                                                                // plus signs, parentheses, spaces or dashes, such as
                                                                // "+1 (555) 010-0100", goes into the phone field.
                                                                // Otherwise text with @ goes into the email field,
                                                                // and anything else into the name. "1234" is too
                                                                // short and lands in the name.
                                                                if (value.matches("[0-9+()\\s-]{5,30}")) {
                                                                    ((TextInputEditText) binding.phoneField)
                                                                            .setText(value);
                                                                } else if (value.contains("@")) {
                                                                    ((TextInputEditText) binding.emailField)
                                                                            .setText(value);
                                                                } else {
                                                                    ((TextInputEditText) binding.nameField)
                                                                            .setText(value);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    return dialog;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the required views is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Dropping the binding stops the fragment from holding the destroyed view hierarchy.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /** Shows the error on the field it belongs to. */
    public final void showFieldError(@NonNull String code) {
        // The message text depends on the code; the code also chooses which field shows it.
        String message = ConnectionHelper.messageFor(requireContext(), code);
        // PHONE_INVALID goes to the phone field and EMAIL_INVALID to the email field. Every other
        // code, including unknown ones, is shown on the name field.
        if ("PHONE_INVALID".equals(code)) {
            ((TextInputLayout) binding.phoneLayout).setError(message);
        } else if ("EMAIL_INVALID".equals(code)) {
            ((TextInputLayout) binding.emailLayout).setError(message);
        } else {
            ((TextInputLayout) binding.nameLayout).setError(message);
        }
    }
}
