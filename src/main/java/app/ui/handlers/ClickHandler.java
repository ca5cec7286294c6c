package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.products.ProductEditorFragment;
import com.taldavo.android.ui.products.ProductsFragment;
import com.taldavo.android.ui.pos.PosFragment;
import com.taldavo.android.ui.sales.SaleDetailFragment;
import com.taldavo.android.ui.users.AuditLogFragment;
import com.taldavo.android.ui.users.RolesFragment;
import com.taldavo.android.ui.users.UsersFragment;

import app.parcel.BaseFragment;
import app.ui.binding.ProductLineView;
import app.ui.product.BackgroundTask;
import app.ui.product.ProductDetailsDialog;
import app.ui.product.ProductFilter;
import app.ui.product.ProductsViewModel;
import app.util3.ProductRow;
import app.util3.Discount;
import app.util.CommonUtils;
import app.auth.Permission;
import app.auth.UserSession;
import app.sales.ManagerApprovalDialog;
import app.sales.SalesAdapter;
import app.customer.CustomerTask;
import app.customer.UserDraft;
import app.customers.CustomerAdapter;
import app.customers.CustomerEditDialog;
import app.dispatch.ActionTask;
import app.users.DateRangeCallback;
import app.users.RecordsAdapter;
import app.users.RoleEditorDialog;
import app.users.UserEntry;
import app.users.UserListAdapter;
import core.AppContainer;
import notice.ClickTarget;
import notice.ClickTargetFragment;
import app.security.PasswordPolicy;
import json.JsonValue;
import json.JsonObject;
import json.JsonNull;
import json.JsonPrimitive;
import json.JsonArray;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;
import common.ActionColors;
import app.validation.ErrorMessages;
import app.session.AuditFilter;
import stock.StockAdjustFragment;
import stock.StockAdjustTask;
import ui.ChangePasswordDialog;
import model.Customer;
import model.LocalItem;
import model.SyncRecord;
import model.Snapshot;
import model.Transaction;
import model.TransferTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Handles various UI click events based on a 'kind' identifier.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object value;

    public ClickHandler(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // From PaymentSheet: Select the clicked item and refresh the UI
                PaymentSheet part = (PaymentSheet) target;
                LocalItem method = (LocalItem) value;
                part.selectedMethod = method;
                part.refreshUi();
                break;
            }
            case 1: {
                // From PosFragment: Set category filter for product list
                PosFragment presentation = (PosFragment) target;
                PosViewModel filter = presentation.viewModel;
                String category = (String) value;
                androidx.lifecycle.c0_2<String[]> liveData = filter.searchText;
                String[] current = liveData.d();
                if (current == null) {
                    current = new String[]{ "", null };
                }
                liveData.k(new String[]{ current[0], category });
                break;
            }
            case 2: {
                // From ProductListAdapter: Load the clicked product in the background
                ProductListAdapter adapter = (ProductListAdapter) target;
                ProductRow item = (ProductRow) value;
                PosViewModel posViewModel = adapter.listener.fragment.viewModel;
                posViewModel.executor.execute(new SaleActionRunnable(posViewModel, item.id, 7));
                break;
            }
            case 3: {
                // From BaseFragment: Open application settings screen
                BaseFragment dialog = (BaseFragment) target;
                Context context = (Context) value;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), null));
                dialog.startActivity(intent);
                break;
            }
            case 4: {
                // From ProductListAdapter (product_list_item): Show product details dialog
                app.ui.product.ProductListAdapter adapter = (app.ui.product.ProductListAdapter) target;
                ProductRow product = (ProductRow) value;
                BaseFragment source = adapter.host.fragment;
                ProductDetailsDialog details = new ProductDetailsDialog();
                Bundle args = new Bundle();
                args.putString("productId", product.id);
                details.setArguments(args);
                details.show(source.getParentFragmentManager(), "product-details");
                break;
            }
            case 5: {
                // From ProductEditorFragment: Remove a variant row
                ProductEditorFragment dialog = (ProductEditorFragment) target;
                ProductLineView line = (ProductLineView) value;
                dialog.variantRows.remove(line);
                dialog.binding.variantContainer.removeView(line.root);
                dialog.updateVariantVisibility();
                break;
            }
            case 6: {
                // From ProductsFragment: Keep the search text and set the clicked category
                ProductsFragment presentation = (ProductsFragment) target;
                String category = (String) value;
                ProductsViewModel filter = presentation.viewModel;
                ProductFilter current = filter.currentFilter();
                filter.searchQuery.setValue(new ProductFilter(current.query, category));
                break;
            }
            case 7: {
                // From ClickTarget: Run the wrapped listener, then dismiss
                ClickTarget dialog = (ClickTargetFragment) target;
                View.OnClickListener listener = (View.OnClickListener) value;
                listener.onClick(view);
                dialog.dismiss(1);
                break;
            }
            case 8: {
                // From ManagerApprovalDialog: Submit the approval credentials in the background
                ManagerApprovalDialog dialog = (ManagerApprovalDialog) target;
                Button button = (Button) value;
                ((TextInputLayout) dialog.binding.pinLayout).setError(null);
                String username = CommonUtils.getTrimmedText((TextInputEditText) dialog.binding.usernameField);
                char[] password = CommonUtils.getTextChars((TextInputEditText) dialog.binding.passwordField);
                Permission permission = Permission.valueOf(dialog.requireArguments().getString("permission"));
                AppContainer app = ((PosApp) dialog.requireContext().getApplicationContext()).components;
                button.setEnabled(false);
                ((ExecutorService) app.executors.io).execute(new CustomerTask(dialog, app, username, password, permission, button));
                break;
            }
            case 9: {
                // From SalesAdapter: Pass the clicked sale to the listener
                SalesAdapter adapter = (SalesAdapter) target;
                Transaction sale = (Transaction) value;
                adapter.listener.onSaleClick(sale);
                break;
            }
            case 10: {
                // From SaleDetailFragment: Run the sale action in the background
                BaseFragment dialog = (SaleDetailFragment) target;
                TransferTask task = (TransferTask) value;
                AppContainer app = ((PosApp) dialog.requireContext().getApplicationContext()).components;
                ((ExecutorService) app.executors.io).execute(new ActionTask(dialog, app, task, 9));
                break;
            }
            case 11: {
                // From ChangePasswordDialog: Handle password change submission and validation
                ChangePasswordDialog dialog = (ChangePasswordDialog) target;
                Button button = (Button) value;
                ((TextInputLayout) dialog.binding.oldLayout).setError(null);
                ((TextInputLayout) dialog.binding.newLayout).setError(null);
                ((TextInputLayout) dialog.binding.confirmLayout).setError(null);
                char[] oldPwd = CommonUtils.getTextChars((TextInputEditText) dialog.binding.oldField);
                char[] newPwd = CommonUtils.getTextChars((TextInputEditText) dialog.binding.newField);
                char[] confirm = CommonUtils.getTextChars((TextInputEditText) dialog.binding.confirmField);
                try {
                    if (!Arrays.equals(newPwd, confirm)) {
                        ((TextInputLayout) dialog.binding.confirmLayout).setError(dialog.getString(R.string.password_mismatch));
                    } else {
                        int pwdErr = PasswordPolicy.validate(null, newPwd);
                        if (pwdErr != 0) {
                            ((TextInputLayout) dialog.binding.newLayout).setError(CommonUtils.getPasswordErrorMessage(dialog.requireContext(), pwdErr));
                        } else {
                            String username = dialog.requireArguments().getString("user");
                            AppContainer app = ((PosApp) dialog.requireContext().getApplicationContext()).components;
                            Context appContext = dialog.requireContext().getApplicationContext();
                            button.setEnabled(false);
                            ((ExecutorService) app.executors.io).execute(new BackgroundTask(dialog, app, username, oldPwd, newPwd, appContext, button));
                        }
                    }
                } finally {
                    Arrays.fill(confirm, '\u0000');
                }
                break;
            }
            case 12: {
                // From StockAdjustFragment: Validate and submit a quantity adjustment
                StockAdjustFragment dialog = (StockAdjustFragment) target;
                Button button = (Button) value;
                dialog.binding.quantityLayout.setError(null);
                if (!dialog.discounts.isEmpty()) {
                    long quantity = -1;
                    try {
                        String input = CommonUtils.getTrimmedText(dialog.binding.quantityField);
                        if (!input.isEmpty()) {
                            quantity = Long.parseLong(input);
                        }
                    } catch (NumberFormatException _ex) {
                    }
                    String category = dialog.selectedCategory();
                    if (quantity < 0L || (quantity == 0L && !"COUNT".equals(category))) {
                        dialog.binding.quantityLayout.setError(dialog.getString(R.string.stock_quantity_invalid));
                    } else if (dialog.reason == null) {
                        dialog.binding.reasonLayout.setError(dialog.getString(R.string.stock_reason_required));
                    } else {
                        String note = CommonUtils.getTrimmedText(dialog.binding.noteField);
                        if ("other".equals(dialog.reason) && note.isEmpty()) {
                            dialog.binding.noteLayout.setError(dialog.getString(R.string.stock_note_required));
                        } else {
                            int selected = Math.min(dialog.selectedIndex, dialog.discounts.size() - 1);
                            Discount discount = (Discount) dialog.discounts.get(selected);
                            AppContainer app = ((PosApp) dialog.requireContext().getApplicationContext()).components;
                            UserSession user = app.auth.currentUser;
                            if (user != null) {
                                String reason = dialog.reason;
                                button.setEnabled(false);
                                ((ExecutorService) app.executors.io).execute(new StockAdjustTask(dialog, app, discount, category, quantity, reason, note, user, button));
                            }
                        }
                    }
                }
                break;
            }
            case 13: {
                // From RecordsAdapter (users): Show a full audit record details dialog
                RecordsAdapter adapter = (RecordsAdapter) target;
                SyncRecord entry = (SyncRecord) value;
                AuditLogFragment dialog = ((DateRangeCallback) adapter.owner).fragment;
                StringBuilder body = new StringBuilder();
                dialog.appendField(body, R.string.audit_detail_time, DateUtils.formatDateTime(dialog.requireContext(), entry.revision, 21));
                Context ctx = dialog.requireContext();
                String label = entry.label;
                dialog.appendField(body, R.string.audit_detail_person, label != null && !label.isEmpty() ? entry.label : ctx.getString(R.string.audit_system));
                dialog.appendField(body, R.string.audit_detail_action, entry.note);
                String target = entry.target;
                if (target != null && !target.isEmpty()) {
                    dialog.appendField(body, R.string.audit_detail_record, RecordsAdapter.formatActorName(entry));
                }
                int uploadedRes = "SYNCED".equals(entry.status) ? R.string.audit_detail_yes : R.string.audit_detail_no;
                dialog.appendField(body, R.string.audit_detail_uploaded, dialog.getString(uploadedRes));
                String data = entry.owner;
                String details = "";
                if (data != null && !data.trim().isEmpty()) {
                    try {
                        JsonValue element = CommonUtils.parseJson(data);
                        if (element instanceof JsonObject) {
                            StringBuilder sb = new StringBuilder();
                            Iterator<Map.Entry<String, JsonValue>> it = element.asObject().members.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, JsonValue> e = it.next();
                                JsonValue val = e.getValue();
                                String valText = "\u2014";
                                if (val != null && !(val instanceof JsonNull)) {
                                    if (val instanceof JsonPrimitive) {
                                        valText = val.asString();
                                    } else if (val instanceof JsonArray) {
                                        StringBuilder sb2 = new StringBuilder();
                                        ArrayList elements = val.asArray().elements;
                                        int size = elements.size();
                                        for (int i = 0; i < size; i++) {
                                            Object obj = elements.get(i);
                                            JsonValue arrVal = (JsonValue) obj;
                                            if (sb2.length() > 0) sb2.append(", ");
                                            sb2.append((arrVal instanceof JsonPrimitive) ? arrVal.asString() : arrVal.toString());
                                        }
                                        valText = sb2.length() == 0 ? "\u2014" : sb2.toString();
                                    } else {
                                        valText = val.toString();
                                    }
                                }
                                sb.append(e.getKey());
                                sb.append(": ");
                                sb.append(valText);
                                sb.append('\n');
                            }
                            details = sb.toString().trim();
                        } else {
                            details = data;
                        }
                    } catch (RuntimeException re) {
                        details = data;
                    }
                }
                if (!details.isEmpty()) {
                    body.append('\n');
                    body.append(dialog.getString(R.string.audit_detail_details));
                    body.append('\n');
                    body.append(details);
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(dialog.requireContext());
                AlertParams params = (AlertParams) builder.params;
                params.title = ActionColors.format(dialog.requireContext(), entry.note);
                params.message = body.toString().trim();
                builder.setPositiveButton(R.string.action_close, null);
                builder.show();
                break;
            }
            case 14: {
                // From AuditLogFragment: Reapply the current filter and reload in the background
                AuditLogFragment screen = (AuditLogFragment) target;
                AppContainer app = (AppContainer) value;
                AuditFilter filter = screen.viewModel.currentFilter();
                screen.updateFilterChips(filter);
                ((ExecutorService) app.executors.io).execute(new AuditLogTask(21, screen, app));
                break;
            }
            case 15: {
                // From RecordsAdapter: Open the role editor for the clicked item
                RecordsAdapter adapter = (RecordsAdapter) target;
                Snapshot user = (Snapshot) value;
                BaseFragment dialog = (RolesFragment) adapter.owner;
                RoleEditorDialog editor = new RoleEditorDialog();
                Bundle args = new Bundle();
                args.putString("id", user.key);
                editor.setArguments(args);
                editor.show(dialog.getParentFragmentManager(), "role_edit");
                break;
            }
            case 16: {
                // From UserListAdapter: Pass the clicked user's id to the users screen
                UserListAdapter adapter = (UserListAdapter) target;
                UserEntry entry = (UserEntry) value;
                UsersFragment dialog = (UsersFragment) adapter.callbacks.fragment;
                String role = entry.user.key;
                dialog.openUser(role);
                break;
            }
            case 17: {
                // From CustomerAdapter: Pass the clicked customer to the listener
                CustomerAdapter adapter = (CustomerAdapter) target;
                Customer customer = (Customer) value;
                adapter.listener.onCustomerSelected(customer);
                break;
            }
            default: {
                // From CustomerEditDialog: Validate form fields and submit the request
                CustomerEditDialog dialog = (CustomerEditDialog) target;
                Button button = (Button) value;
                ((TextInputLayout) dialog.binding.nameLayout).setError(null);
                ((TextInputLayout) dialog.binding.emailLayout).setError(null);
                ((TextInputLayout) dialog.binding.phoneLayout).setError(null);
                UserDraft request = new UserDraft();
                request.name = CommonUtils.getTrimmedText((TextInputEditText) dialog.binding.nameField);
                request.email = CommonUtils.getTrimmedText((TextInputEditText) dialog.binding.emailField);
                request.phone = CommonUtils.getTrimmedText((TextInputEditText) dialog.binding.phoneField);
                request.address = CommonUtils.getTrimmedText((TextInputEditText) dialog.binding.addressField);
                request.taxId = CommonUtils.getTrimmedText((TextInputEditText) dialog.binding.noteField);
                int errCode = request.validate();
                if (errCode != 0) {
                    dialog.showFieldError(ErrorMessages.describe(errCode));
                } else {
                    AppContainer app = ((PosApp) dialog.requireContext().getApplicationContext()).components;
                    UserSession user = app.auth.currentUser;
                    if (user != null) {
                        String existingId = dialog.requireArguments().getString("id");
                        button.setEnabled(false);
                        ((ExecutorService) app.executors.io).execute(new CustomerTask(dialog, existingId, app, request, user, button, 6));
                    }
                }
                break;
            }
        }
    }
}
