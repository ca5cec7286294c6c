/*
 * Runs one of four jobs chosen by mode, reading its inputs from seven untyped slots that each
 * constructor fills and run casts back for that mode. Mode 0 fills a product details dialog with
 * the loaded product and its active variants and decides which action buttons show. Mode 1 exports
 * a report and hands the file, or null on failure, to an ActionTask on the task executor. Mode 2
 * changes a password, wipes both password arrays and passes the outcome to a SettingsUpdateTask.
 * Any other mode creates a local user and writes an audit entry. The constructor used must match
 * the mode, since each case casts the slots to fixed types.
 */
package app.ui.product;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.reports.ReportsFragment;

import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.QueryOrWriteAction;
import app.db.query.CustomerPickerBinding;
import app.dispatch.ActionTask;
import app.log.AppLogger;
import app.receipt.ReceiptBuilder;
import app.reports2.Report;
import app.reports2.ReportBuilder;
import app.session.AuditLogger;
import app.session.StoreRepository;
import app.session.UserException;
import app.session.UserForm;
import app.session.UserManager;
import app.session.UserOperations;
import app.util.CommonUtils;
import app.util.DatabaseUtils;
import app.util3.Discount;

import core.AppContainer;
import androidx.appcompat.app.AlertDialog;
import app.concurrent.TaskExecutor;
import app.security.PasswordPolicy;
import format.ErrorMessages;
import model.EncryptedRecord;
import model.RecordState;
import model.Settings;
import ui.ChangePasswordDialog;
import ui.SettingsUpdateTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

public final class BackgroundTask implements Runnable {

    // Selects which of the background jobs below runs.
    public final int mode;
    /**
     * These slots hold different types in each mode, and only the casts in run recover them, so a
     * slot filled with the wrong type fails there with a ClassCastException.
     */
    public final Object owner;
    public final Object context;
    public final Object data;
    public final Object text;
    public final Object items;
    public final Object state;
    public final Object session;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
            // Mode 0 reads and changes views and dialog buttons, which Android allows only on the
            // main thread.
            ProductDetailsDialog dialogOwner = (ProductDetailsDialog) owner;
            RecordState record = (RecordState) context;
            AlertDialog dialog = (AlertDialog) data;
            TextView message = (TextView) text;
            List<Discount> discounts = (List<Discount>) items;
            Settings settings = (Settings) session;
            AppContainer container = (AppContainer) state;
            // Stops when the fragment was detached in the meantime or no product record was
            // loaded; the dialog then keeps its placeholder title and empty text.
            if (!dialogOwner.isAdded() || record == null) {
                return;
            }
            dialog.setTitle(record.path);
            ReceiptBuilder format = StoreRepository.currencyFormat(settings);
            boolean stockMode = CommonUtils.isStockModeEnabled(settings,
                    container.settings);
            StringBuilder detail = new StringBuilder();
            detail.append(dialogOwner.getString(R.string.product_details_sku, record.name));
            if (record.remoteId != null) {
                detail.append('\n').append(dialogOwner.getString(R.string.product_details_barcode, record.remoteId));
            }
            // The unit in tag is shown only after a category in mime. For example, mime "Drinks"
            // with tag "Bottle" gives the line "Drinks › Bottle", while a tag with an empty mime
            // adds nothing.
            if (!record.mime.isEmpty()) {
                detail.append('\n').append(record.mime);
                if (!record.tag.isEmpty()) {
                    detail.append(" \u203a ").append(record.tag);
                }
            }
            if (!record.label.isEmpty()) {
                detail.append('\n').append(record.label);
            }
            // Any state other than the exact string "active", null included, adds the inactive
            // line with that state filled in.
            if (!"active".equals(record.state)) {
                detail.append('\n').append(dialogOwner.getString(R.string.product_inactive, record.state));
            }
            detail.append("\n");
            // Inactive variants are skipped. Each active one adds a line with its name, SKU and a
            // price formatted with the currency format's column count, plus " · " and its stock
            // count when stock mode is on.
            for (Discount discount : discounts) {
                if (!discount.active) {
                    continue;
                }
                String stock = stockMode ? dialogOwner.getString(R.string.product_stock, Long.valueOf(discount.stock)) : "";
                detail.append('\n')
                        .append(dialogOwner.getString(R.string.product_details_variant, discount.name,
                                discount.sku,
                                ErrorMessages.formatAmount(discount.price, format.columns, format)))
                        .append(stockMode ? " \u00b7 " + stock : "");
            }
            if (!record.hash.isEmpty()) {
                detail.append("\n\n").append(record.hash);
            }
            detail.append("\n\n");
            // Local-only products get the local note, followed by their payload when one is
            // present; all others get the synced note instead.
            if (record.isLocalOnly()) {
                detail.append(dialogOwner.getString(R.string.product_local_note));
                if (record.payload != null) {
                    detail.append("\n\n").append(record.payload);
                }
            } else {
                detail.append(dialogOwner.getString(R.string.product_details_synced_note));
            }
            message.setText(detail);
            UserSession user = container.auth.session;
            // Editing is offered only for local-only products and users holding MANAGE_PRODUCTS; a
            // null session turns off both actions.
            dialogOwner.canEdit = record.isLocalOnly() && user != null
                    && user.permissions.contains(Permission.MANAGE_PRODUCTS);
            // Stock adjustment also needs stock mode and at least one variant; the emptiness check
            // counts inactive variants too, although only active ones were listed above.
            dialogOwner.canAdjustStock = user != null
                    && user.permissions.contains(Permission.MANAGE_STOCK)
                    && CommonUtils.isStockModeEnabled(settings, container.settings)
                    && !discounts.isEmpty();
            final String productId = record.key;
            // getButton can return null before the dialog is shown, hence the null checks. Setting
            // a click listener on the button view itself replaces the dialog's default
            // close-on-click, and ProductClickListener gets mode 1 here for edit and mode 0 below
            // for stock adjustment, both with the product key.
            View edit = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (edit != null) {
                edit.setVisibility(dialogOwner.canEdit ? View.VISIBLE : View.GONE);
                edit.setOnClickListener(new ProductClickListener(dialogOwner, dialog, productId, 1));
            }
            final String id = record.key;
            View adjust = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (adjust != null) {
                adjust.setVisibility(dialogOwner.canAdjustStock ? View.VISIBLE : View.GONE);
                adjust.setOnClickListener(new ProductClickListener(dialogOwner, dialog, id, 0));
            }
                return;
            }
            // Mode 1 exports the report and logs the export. An exception from either step is
            // logged and leaves the result null, so if logExport throws after a successful export,
            // the file is still reported as null. The follow-up task is queued in both cases.
            case 1: {
            ReportsFragment owner = (ReportsFragment) this.owner;
            Context activity = (Context) context;
            Report report = (Report) data;
            String format = (String) text;
            String range = (String) items;
            AppContainer container = (AppContainer) state;
            UserSession session = (UserSession) this.session;
            File result = null;
            try {
                File file = PasswordPolicy.export(activity, report, format, range);
                ReportBuilder reportBuilder = container.reportBuilder;
                reportBuilder.logExport(report, format, session);
                result = file;
            } catch (Exception e) {
                AppLogger.log(4, "Reports", "Export failed", e);
            }
            final File outcome = result;
            ((TaskExecutor) container.executors.taskExecutor).execute(new ActionTask(owner, outcome, report, 5));
                return;
            }
            case 2: {
            // Mode 2 zeroes both password arrays in the finally block whether the change succeeded
            // or threw, so the caller must not reuse them afterwards.
            ChangePasswordDialog owner = (ChangePasswordDialog) this.owner;
            AppContainer container = (AppContainer) state;
            String username = (String) context;
            char[] currentPassword = (char[]) data;
            char[] replacement = (char[]) text;
            Context activity = (Context) items;
            Button button = (Button) session;
            boolean requiresFallback = false;
            String label = null;
            try {
                container.userOperations.changePassword(username, currentPassword, replacement);
            } catch (UserException e) {
                label = CommonUtils.getUserErrorMessage(activity, e);
                requiresFallback = e.code == 7;
            } finally {
                Arrays.fill(currentPassword, (char) 0);
                Arrays.fill(replacement, (char) 0);
            }
            final String errorMessage = label;
            final boolean usePinSignOut = requiresFallback;
            ((TaskExecutor) container.executors.taskExecutor).execute(new SettingsUpdateTask(owner, button, errorMessage, usePinSignOut, 0));
                return;
            }
            // Any other mode creates a local user. An existing username only writes
            // "USERNAME_TAKEN" into outcome[0] for the caller to read, and nothing is stored.
            default: {
                UserManager owner = (UserManager) this.owner;
                String username = (String) context;
                String[] outcome = (String[]) data;
                EncryptedRecord credentials = (EncryptedRecord) text;
                ArrayList role = (ArrayList) items;
                UserForm user = (UserForm) session;
                UserSession admin = (UserSession) state;
                PosDatabase database = owner.database;
                if (database.storeSettingsDao().findByUsername(username) != null) {
                    outcome[0] = "USERNAME_TAKEN";
                } else {
                    // Otherwise the credentials record is written through QueryOrWriteAction, the
                    // role assignments are replaced under source "LOCAL", and an audit entry names
                    // the admin who created the user.
                    CustomerPickerBinding dao = database.storeSettingsDao();
                    DatabaseUtils.perform((PosDatabase_Impl) dao.database, false, true,
                            new QueryOrWriteAction(dao, credentials, 1));
                    database.storeSettingsDao().replaceAssignments(credentials.key, "LOCAL", role);
                    // The audit details take role, maxDiscount and mustChangePassword from the
                    // credentials fields salt, keyId and signed, and then get the form's
                    // permissions added.
                    HashMap details = UserOperations.mapOf("username", username, "role", credentials.salt,
                            "maxDiscount", credentials.keyId,
                            "mustChangePassword", credentials.signed);
                    UserManager.putPermissions(details, (EnumMap) user.permissions);
                    AuditLogger auditLog = owner.auditLog;
                    auditLog.insert(auditLog.newEntry("USER_CREATED", admin.id, admin.nickname, "user",
                            credentials.key, details));
                }
                return;
            }
        }
    }

    /**
     * Mode 2 constructor: the container goes into state and the button into session, matching the
     * casts in case 2.
     */
    public BackgroundTask(ChangePasswordDialog owner, AppContainer container, String context, char[] data,
                           char[] text, Context items, Button session) {
        this.mode = 2;
        this.owner = owner;
        state = container;
        this.context = context;
        this.data = data;
        this.text = text;
        this.items = items;
        this.session = session;
    }

    /**
     * Generic constructor for mode 0 and for the user-creation mode. Session comes before state in
     * its parameters, so mode 0 needs the Settings as session and the AppContainer as state.
     */
    public BackgroundTask(Object owner, Object context, Object data, Object text, List items, Object session, Object state, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
        this.data = data;
        this.text = text;
        this.items = items;
        this.session = session;
        this.state = state;
    }

    /**
     * Mode 1 constructor: the report format and range go into text and items, and the signed-in
     * user into session.
     */
    public BackgroundTask(ReportsFragment owner, Context context, Report data, String text, String items, AppContainer container, UserSession user) {
        this.mode = 1;
        this.owner = owner;
        this.context = context;
        this.data = data;
        this.text = text;
        this.items = items;
        this.state = container;
        this.session = user;
    }
}
