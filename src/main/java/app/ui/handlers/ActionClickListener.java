/*
 * Routes a view click to one of seventeen actions, picked by the kind given at construction and
 * carried out on the target object, which each branch casts to the type it needs. The branches
 * navigate to screens, show editor dialogs with prefilled arguments, toggle password masking,
 * clear a text field, request USB permission, or call submit, login and start methods on their
 * owners. Kinds 0 to 15 have their own branches, and every other value falls to the default, which
 * treats the target as MainActivity.
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.i0_2;

import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.ui.customers.CustomersFragment;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.products.ProductsFragment;
import com.taldavo.android.ui.setup.StoreStepFragment;
import com.taldavo.android.ui.startup.StartupActivity;
import com.taldavo.android.ui.users.RolesFragment;
import com.taldavo.android.ui.users.UsersFragment;

import app.setup.SuperAdminFragment;
import app.customers.CustomerEditDialog;
import app.customers.CustomerPickerDialog;
import core.AppContainer;
import app.users.RoleEditorDialog;
import startup.StartupModel;

public final class ActionClickListener implements android.view.View.OnClickListener {

    /**
     * Fixed per listener; pairing a kind with a target of another type throws ClassCastException
     * only when the view is clicked, not at construction.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                ((PaymentSheet) target).confirmPayment();
                break;
            case 1:
                c1.c0_2 owner = (c1.c0_2) target;
                // The owner must also be a Fragment, because that cast is what finds the
                // navigation controller.
                androidx.navigation.fragment.NavHostFragment.findNavController((androidx.fragment.app.Fragment) owner)
                    .navigate(R.id.action_global_printer, null, null);
                break;
            case 2:
                android.content.Context context = (android.content.Context) target;

                // The application context must be a PosApp; the config object from its container
                // is null-checked before d() is read for the address passed to the USB permission
                // request.
                com.taldavo.android.app.PosApp posApp =
                    (com.taldavo.android.app.PosApp)
                        context.getApplicationContext();

                com.google.android.material.datepicker.d_2
                coord = posApp.components.config;

                AppContainer.requireNonNull(coord);
                receipt.PageLayout model = coord.d();
                usb.CursorUtil.requestUsbPermission(context, model.address);
                break;
            case 3:
                ((app.dispatch.DispatchTask) target).run();
                break;
            case 4:
                androidx.navigation.fragment.NavHostFragment.findNavController((ProductsFragment) target)
                    .navigate(R.id.action_products_to_editor, null, null);
                break;
            case 5:
                f4.c_2 owner_2 = (f4.c_2) target;
                android.widget.EditText input = owner_2.i;
                // When field i is null the branch does nothing; otherwise any text is cleared and
                // p() runs even if getText returned null.
                if (input != null) {
                    android.text.Editable text = input.getText();

                    if (text != null) text.clear();

                    owner_2.p();

                }
                break;
            case 6:
                ((f4.k_2) target).t();
                break;
            case 7:
                f4.v_2 pf = (f4.v_2) target;
                android.widget.TextView textView = pf.f;
                if (textView != null) {

                    // The caret is saved before the transformation method is swapped and restored
                    // after it; a negative value, which getSelectionEnd gives when there is no
                    // selection, is not restored.
                    int cursor = textView.getSelectionEnd();
                    var transform = pf.f != null
                        && pf.f.getTransformationMethod()
                        instanceof android.text.method.PasswordTransformationMethod;

                    // Masked text becomes plain and any other state becomes masked, so a field
                    // showing dots shows its characters after one click and dots again after two.
                    if (transform) {
                        pf.f.setTransformationMethod(null);
                    } else {
                        pf.f.setTransformationMethod(
                            android.text.method.PasswordTransformationMethod.getInstance());
                    }

                    if (cursor >= 0) {
                        pf.f.setSelection(cursor);
                    }
                    pf.p();

                }
                break;
            case 8:
                StoreStepFragment owner_4 = (StoreStepFragment) target;
                owner_4.submit(new i0_2(14, owner_4));
                break;
            case 9:
                var first = ((SuperAdminFragment) target).presenter;
                ((d.d_2) first.launcher).a(new String[]{"*/*"});
                break;
            case 10:
                StartupModel viewModel = (StartupModel) target;
                int defaultId = StartupActivity.DEFAULT_MESSAGE_RES;
                viewModel.start();
                break;
            case 11:
                RolesFragment owner_5 = (RolesFragment) target;
                RoleEditorDialog dialog = new RoleEditorDialog();
                // The arguments map the key id to null before the dialog is shown with the
                // fragment's m() under the tag role_edit.
                @NonNull Bundle e = new Bundle();
                e.putString("id", null);
                dialog.Z(e);
                dialog.i0(owner_5.m(), "role_edit");
                break;
            case 12:
                ((UsersFragment) target).editUser(null);
                break;
            case 13:
                CustomerPickerDialog owner_6 = (CustomerPickerDialog) target;
                // The trimmed field text becomes the name argument of a new customer editor, so
                // typed text "  shop " reaches the dialog as "shop".
                String name = app.util.CommonUtils.getTrimmedText((TextInputEditText) owner_6.binding.summaryText);
                CustomerEditDialog editor = new CustomerEditDialog();
                @NonNull Bundle first_2 = new Bundle();
                first_2.putString("name", name);
                editor.Z(first_2);
                editor.i0(owner_6.m(), "customer_edit");
                break;
            case 14:
                CustomersFragment owner_7 = (CustomersFragment) target;
                String currentForm = (String) owner_7.viewModel.query.d();
                // A null query value becomes the empty string, so the editor always gets a
                // non-null name.
                String name_2 = currentForm == null ? "" : currentForm;
                CustomerEditDialog editor_2 = new app.customers.CustomerEditDialog();
                @NonNull Bundle buffer = new Bundle();
                buffer.putString("name", name_2);
                editor_2.Z(buffer);
                editor_2.i0(owner_7.m(), "customer_edit");
                break;
            case 15:
                LoginActivity owner_8 = (LoginActivity) target;
                int loginDefault = LoginActivity.DEFAULT_VALUE;
                owner_8.attemptLogin();
                break;
            default:
                MainActivity owner_9 = (MainActivity) target;
                var entry = owner_9.navController.b.f();

                // Navigates to sync when there is no current entry or the id read through h.b
                // differs from the sync screen, so a click while already on sync does not push
                // another copy.
                if (entry == null || entry.h.b != R.id.syncFragment)
                    owner_9.navController.c(R.id.action_global_sync, null, null);

                break;
        }
    }

}
