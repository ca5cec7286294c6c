/*
 * Runs many small jobs through one Runnable. The int kind picks a branch in run(), and each branch
 * casts the two untyped fields to what it needs, so a task built with the wrong pair fails with a
 * ClassCastException. Some kinds work in two steps: kinds 10 and 16 gather the logs and then post
 * kind 17 on the main-thread executor to open the share sheet, and kind 13 builds the setup
 * summary and then posts kind 14 to show it. The static helpers do the rest of the work:
 * collectLogs writes the log file to share, showSale fills the sale detail screen for kind 8, and
 * addRow builds every text-and-amount row that showSale adds. For kind 2 the same object also
 * serves as the printer status source.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.auth.Permission;
import app.auth.UserSession;
import app.concurrent.TaskExecutor;
import app.db.query.BatchAction;
import app.db.query.ComponentRegistry;
import app.db.query.PosQueryTask;
import app.db.query.SaleDetailResult;
import app.db.query.SplashStateHolder;
import app.db.query.StoreQuery;
import app.dispatch.PrinterStatusSource;
import app.dispatch.ReceiptPreviewDialog;
import app.log.AppLogger;
import app.log.FileLogWriter;
import app.net.EmailAddress;
import app.receipt.ReceiptBuilder;
import app.reports2.ReportBuilder;
import app.security.PermissionSet;
import app.session.AuditLogger;
import app.session.CodeCatalog;
import app.session.UserManager;
import app.session.UserOperations;
import app.setup.SetupFinishFragment;
import app.support.CursorUtil;
import app.users.PageArgs;
import app.users.RoleFormState;
import app.users.UserListViewModel;
import app.users.UsersViewModel;
import app.users.RolesViewModel;
import app.util.CommonUtils;
import app.util.DatabaseUtils;

import com.google.android.material.datepicker.d_2;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.ui.print.PrinterSettingsFragment;
import com.taldavo.android.ui.sales.SaleDetailFragment;
import com.taldavo.android.ui.settings.SettingsFragment;
import com.taldavo.android.ui.startup.StartupActivity;

import core.AppContainer;

import format.ErrorMessages;

import layouts.DetailBinding;

import androidx.lifecycle.a1_2;

import model.EncryptedRecord;
import model.LocalItem;
import model.NamedStamp;
import model.ProgressRecord;
import model.RolePermission;
import model.SaleLine;
import model.Settings;
import model.Snapshot;
import model.Transaction;
import model.TransferTask;

import receipt.FeedbackResult;
import receipt.PageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Merged Runnable (R8) for small background jobs and the main-thread steps that show their
 * results; first and second mean what the kind says:
 * 2 test print on the picked printer (PrinterSettingsFragment, PageLayout);
 * 3 show the receipt preview (PrinterSettingsFragment, receipt text);
 * 6 tell how a refund receipt print went (Context, FeedbackResult);
 * 8 show a loaded sale (SaleDetailFragment, SaleDetailResult);
 * 10 share the log files from settings (SettingsFragment, AppContainer);
 * 13 build the setup summary (SetupFinishFragment, AppContainer), 14 show it (fragment, text);
 * 16 share the log files from the startup error screen (StartupActivity, AppContainer);
 * 17 open the share sheet for a log file (Activity, File);
 * 22 list the roles with their user and permission counts (RolesViewModel, AppContainer);
 * 24 load the user editor: user, roles, role permissions (UsersViewModel, user id or null);
 * 26 publish the user list rows (UserListViewModel, list of UserEntry);
 * 27 store the bootstrap's payment methods and code lists (CodeCatalog, Dto.Bootstrap);
 * 28 save a changed password and audit it, inside the caller's transaction (UserOperations, user);
 * 29 keep a fetched store report in report_cache (ReportBuilder, NamedStamp).
 */
public final class BackgroundTask implements Runnable, PrinterStatusSource {
    /**
     * Selects the branch in run(); any value without its own case falls to the report-cache branch
     * at the end.
     */
    public final int kind;
    /**
     * first and second have no fixed type; each branch casts them, so what they mean depends only
     * on kind.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the values as given and does not check that the pair fits the kind; a mismatch shows
     * up only when run() casts them.
     */
    public BackgroundTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** Kind 2: the test page goes to the printer as configured on the screen. */
    @Override
    public FeedbackResult resolveStatus(d_2 printService) {
        // Reached when kind 2 passes this task to runPrintJob as its status source; second must
        // then be a PageLayout, or the cast throws.
        return printService.i((PageLayout) second);
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                PrinterSettingsFragment fragment = (PrinterSettingsFragment) first;
                // Passes this task as the PrinterStatusSource, along with the print_ok string id.
                CommonUtils.runPrintJob(fragment, R.string.print_ok, this, null);
                return;
            }
            case 3: {
                PrinterSettingsFragment fragment = (PrinterSettingsFragment) first;
                String receipt = (String) second;
                // isAdded guards getString and getParentFragmentManager, which need an attached
                // fragment; a null receipt shows nothing.
                if (fragment.isAdded() && receipt != null) {
                    ReceiptPreviewDialog.newInstance(fragment.getString(R.string.printer_preview), receipt,
                            null, "test", null).show(fragment.getParentFragmentManager(), "receipt_preview");
                }
                return;
            }
            case 6: {
                Context context = (Context) first;
                FeedbackResult result = (FeedbackResult) second;
                // On success the toast shows print_ok; otherwise CommonUtils turns result.message
                // into the text shown.
                Toast.makeText(context, result.success ? context.getString(R.string.print_ok)
                        : CommonUtils.getPrintErrorMessage(context, result.message), Toast.LENGTH_LONG).show();
                return;
            }
            case 8:
                showSale((SaleDetailFragment) first, (SaleDetailResult) second);
                return;
            case 10: {
                SettingsFragment fragment = (SettingsFragment) first;
                AppContainer container = (AppContainer) second;
                // getActivity returns null once the fragment is detached; the log file is still
                // written, but no share sheet follows.
                Activity activity = fragment.getActivity();
                File file = collectLogs(container);
                // Opening the share sheet starts an activity, so it is posted to the main-thread
                // executor as kind 17 instead of being done here.
                if (activity != null && file != null) {
                    ((TaskExecutor) container.executors.mainThread).execute(new BackgroundTask(17, activity, file));
                }
                return;
            }
            case 13: {
                SetupFinishFragment fragment = (SetupFinishFragment) first;
                AppContainer container = (AppContainer) second;
                // A missing user or store leaves that line's value empty instead of failing.
                UserSession user = container.sessionStore.current;
                Settings store = container.storeRepository.storage.current();
                // The backend line says connected only when the client is configured and this
                // address is non-null. The finished text goes to kind 14 on the main-thread
                // executor, because views may only be set there.
                EmailAddress backend = container.backendClient.getBackendUrl();
                // One line per step: who administers the till, the store, and the backend.
                String summary = fragment.getString(R.string.setup_step_admin) + ": "
                        + (user != null ? user.getDisplayName() : "") + "\n"
                        + fragment.getString(R.string.setup_step_store) + ": " + (store != null ? store.label : "") + "\n"
                        + fragment.getString(R.string.setup_step_backend) + ": "
                        + (container.backendClient.isConfigured() && backend != null
                                ? fragment.getString(R.string.settings_backend_connected, backend.getAddress())
                                : fragment.getString(R.string.settings_backend_not_connected));
                ((TaskExecutor) container.executors.mainThread).execute(new BackgroundTask(14, fragment, summary));
                return;
            }
            case 14: {
                SetupFinishFragment fragment = (SetupFinishFragment) first;
                // binding is null when the view is gone before the summary arrives, and the text
                // is then dropped.
                if (fragment.binding != null) {
                    fragment.binding.summary.setText((String) second);
                }
                return;
            }
            case 16: {
                StartupActivity activity = (StartupActivity) first;
                AppContainer container = (AppContainer) second;
                File file = collectLogs(container);
                // Works like kind 10, but the activity is passed in directly, so only a failed
                // copy stops the share; kind 17 still checks isFinishing.
                if (file != null) {
                    ((TaskExecutor) container.executors.mainThread).execute(new BackgroundTask(17, activity, file));
                }
                return;
            }
            case 17: {
                Activity activity = (Activity) first;
                File file = (File) second;
                // A finishing activity can no longer start the chooser, so the share is skipped.
                if (activity.isFinishing()) {
                    return;
                }
                // The authority must match the app's declared FileProvider, and the file must sit
                // under a path that provider exposes; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, "com.taldavo.android.fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
                // Lets the app picked in the sheet read the content URI it receives in
                // EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.pref_share_logs)));
                return;
            }
            case 22: {
                RolesViewModel viewModel = (RolesViewModel) first;
                AppContainer container = (AppContainer) second;
                PosDatabase database = container.database;
                ArrayList rows = new ArrayList();
                // Each role costs one count query and one permission-name load, so the work grows
                // with the number of roles; rows keep the order findAllRoles returns.
                for (Snapshot role : (List<Snapshot>) container.userManager.findAllRoles()) {
                    int users = ((Integer) DatabaseUtils.runQuery((PosDatabase_Impl) database.roleDao().database,
                            true, false, new StoreQuery(role.key, 2))).intValue();
                    // The permission count is the length of the stored name list, taken before any
                    // parsing.
                    int permissions = database.roleDao().permissionNames(role.key).size();
                    rows.add(new PageArgs(role, users, permissions));
                }
                viewModel.liveData.i(rows);
                return;
            }
            case 24: {
                UsersViewModel viewModel = (UsersViewModel) first;
                String userId = (String) second;
                UserManager manager = viewModel.container.userManager;
                PosDatabase database = manager.database;
                PermissionSet loaded = null;
                // A null id means a new user: no lookup is made, loaded stays null and only the
                // role data is filled in. An id that finds no row ends the same way.
                EncryptedRecord user = userId == null ? null : database.storeSettingsDao().findById(userId);
                if (user != null) {
                    // The user's own choices are the LOCAL rows; rows from the backend come with
                    // the role and are not edited here.
                    EnumMap own = new EnumMap(Permission.class);
                    for (RolePermission row : (List<RolePermission>) database.storeSettingsDao().findPermissions(user.key)) {
                        // Unknown permission names parse to null and are skipped; when a
                        // permission has several LOCAL rows, the last one read wins in the
                        // EnumMap.
                        Permission permission = Permission.parseOrNull(row.permission);
                        if (permission != null && "LOCAL".equals(row.source)) {
                            own.put(permission, Boolean.valueOf(row.granted));
                        }
                    }
                    loaded = new PermissionSet(user, own);
                }
                List roles = manager.findAllRoles();
                HashMap roleIndex = new HashMap();
                for (Snapshot role : (List<Snapshot>) roles) {
                    // roleIndex maps each role key to its parsed permissions, with one name query
                    // per role.
                    roleIndex.put(role.key, Permission.parseAll(database.roleDao().permissionNames(role.key)));
                }
                // The user's own overrides, all roles and the permissions of each role are
                // published together in one RoleFormState.
                viewModel.pendingResult.i(new RoleFormState(loaded, roles, roleIndex));
                return;
            }
            case 26: {
                UserListViewModel viewModel = (UserListViewModel) first;
                viewModel.userList.k((List) second);
                viewModel.applyFilter();
                return;
            }
            case 27: {
                CodeCatalog catalog = (CodeCatalog) first;
                Dto.Bootstrap bootstrap = (Dto.Bootstrap) second;
                // A null method list leaves the stored payment methods untouched; the refund
                // methods and reasons below are saved either way.
                if (bootstrap.paymentMethods != null) {
                    ArrayList methods = new ArrayList();
                    int order = 0;
                    for (Dto.PaymentMethod method : bootstrap.paymentMethods) {
                        // Entries without a code are skipped before an order is taken, so the
                        // orders have no gaps: the codes CASH, empty, CARD give CASH order 0 and
                        // CARD order 1.
                        if (method.code == null || method.code.isEmpty()) {
                            continue;
                        }
                        // A missing or empty label falls back to the code.
                        LocalItem item = catalog.newCodeEntry(order++, method.code,
                                method.label != null && !method.label.isEmpty() ? method.label : method.code,
                                method.tendered);
                        // enabled sets visibility, and each stored method is marked as coming from
                        // BACKEND.
                        item.visible = method.enabled;
                        item.location = "BACKEND";
                        methods.add(item);
                    }
                    ComponentRegistry dao = catalog.database.paymentMethodDao();
                    // All kept methods are written in a single BatchAction call.
                    DatabaseUtils.perform((PosDatabase_Impl) dao.database, false, true, new BatchAction(dao, methods, 0));
                }
                catalog.saveCodes("REFUND_METHOD", bootstrap.refundMethods);
                catalog.saveCodes("REFUND_REASON", bootstrap.refundReasons);
                return;
            }
            case 28: {
                UserOperations operations = (UserOperations) first;
                EncryptedRecord user = (EncryptedRecord) second;
                // The user row is updated before the audit entry is written; the entry's details
                // hold only the username, so no password value goes into the audit log.
                operations.database.storeSettingsDao().update(user);
                AuditLogger audit = operations.auditLogger;
                audit.insert(audit.newEntry("PASSWORD_CHANGED", user.key, user.path, "user", user.key,
                        Collections.singletonMap("username", user.name)));
                return;
            }
            default: {
                // Any kind not handled above lands here, not only 29, and its values are cast to
                // ReportBuilder and NamedStamp.
                ReportBuilder reports = (ReportBuilder) first;
                NamedStamp entry = (NamedStamp) second;
                SplashStateHolder dao = reports.queries;
                // Only the newest 20 fetched reports are kept.
                DatabaseUtils.perform((PosDatabase_Impl) dao.owner, false, true, new a1_2(7, dao, entry));
                // This runs as a separate write after the insert, so the newly stored report is
                // already among the rows this step works on.
                DatabaseUtils.perform((PosDatabase_Impl) dao.owner, false, true, new PosQueryTask(16));
                return;
            }
        }
    }

    /** Copies every log file into one file in the cache for sharing; null when that fails. */
    public static File collectLogs(AppContainer container) {
        FileLogWriter writer = container.logWriter;
        // The file sits under the app's cache directory in logs/, the location kind 17 turns into
        // a FileProvider URI.
        File dir = new File(container.app.getCacheDir(), "logs");
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws and the method returns null.
        dir.mkdirs();
        File file = new File(dir, "taldavo-logs.txt");
        // The stream opens without append, so each share overwrites the previous copy;
        // try-with-resources closes it on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            writer.copyAllTo(out);
            return file;
        } catch (IOException e) {
            AppLogger.log(4, "Logs", "Logs not copied for sharing", e);
            return null;
        }
    }

    /** Binds the sale detail screen: header, lines, totals, refunds and the refund and print buttons. */
    public static void showSale(SaleDetailFragment fragment, SaleDetailResult data) {
        DetailBinding binding = fragment.binding;
        // Null when the fragment's view is gone, and the result is then dropped.
        if (binding == null) {
            return;
        }
        Transaction sale = (Transaction) data.sale;
        // The three containers are emptied first, so binding again does not stack rows.
        binding.lines.removeAllViews();
        binding.totals.removeAllViews();
        binding.refunds.removeAllViews();
        // A missing sale shows sale_not_found and disables all three buttons.
        if (sale == null) {
            binding.header.setText(R.string.sale_not_found);
            binding.badge.setVisibility(View.GONE);
            binding.refundButton.setEnabled(false);
            binding.viewReceiptButton.setEnabled(false);
            binding.printButton.setEnabled(false);
            return;
        }
        Context context = fragment.requireContext();
        AppContainer container = ((PosApp) context.getApplicationContext()).components;
        UserSession user = container.sessionStore.currentUser;
        // Money is shown in the sale's own currency symbol and decimals.
        ReceiptBuilder money = new ReceiptBuilder(sale.channel, sale.retries);
        // sale.retries sets the decimals for every amount below except refunds, which use each
        // refund's own decimals.
        int decimals = sale.retries;

        binding.header.setText(sale.name);
        binding.badge.setVisibility(View.VISIBLE);
        CursorUtil.applyBadge(binding.badge, sale.state, sale.description);

        ArrayList<String> about = new ArrayList<>();
        about.add(DateUtils.formatDateTime(context, sale.createdAt,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        // Owner and merchantId are added only when non-empty, so with both missing the first row
        // is just the date and time.
        if (sale.owner != null && !sale.owner.isEmpty()) about.add(sale.owner);
        if (sale.merchantId != null && !sale.merchantId.isEmpty()) about.add(sale.merchantId);
        // This info row goes into lines with no amount, ahead of the items.
        addRow(binding.lines, android.text.TextUtils.join(" \u00b7 ", about), null, false);
        for (SaleLine line : (List<SaleLine>) data.lines) {
            // The variant is added only when present and different from the name: Shirt with Blue
            // gives Shirt · Blue, and Shirt with Shirt gives Shirt.
            String name = line.variantName == null || line.variantName.isEmpty() || line.variantName.equals(line.name) ? line.name : line.name + " \u00b7 " + line.variantName;
            addRow(binding.lines, line.quantity + " \u00d7 " + name,
                    ErrorMessages.formatAmount(line.lineTotal, decimals, money), false);
        }

        // The totals come from these fields: subtotal from updatedAt, discount from voidedAt shown
        // negated, tax from batchId and total from terminalId, in bold.
        addRow(binding.totals, context.getString(R.string.receipt_subtotal),
                ErrorMessages.formatAmount(sale.updatedAt, decimals, money), false);
        // The discount and tax rows appear only when their value is non-zero.
        if (sale.voidedAt != 0) {
            addRow(binding.totals, context.getString(R.string.receipt_discount),
                    ErrorMessages.formatAmount(-sale.voidedAt, decimals, money), false);
        }
        if (sale.batchId != 0) {
            addRow(binding.totals, context.getString(R.string.receipt_tax),
                    ErrorMessages.formatAmount(sale.batchId, decimals, money), false);
        }
        addRow(binding.totals, context.getString(R.string.receipt_total),
                ErrorMessages.formatAmount(sale.terminalId, decimals, money), true);
        for (ProgressRecord payment : (List<ProgressRecord>) data.payments) {
            // The payment row keeps the method's code; the sale keeps its label.
            String method = payment.method.equals(sale.sourceUrl) && sale.sourceRef != null ? sale.sourceRef : payment.method;
            // The label swap applies only to the payment whose method equals sale.sourceUrl, and
            // only when sourceRef is set; other payments show their own code.
            addRow(binding.totals, context.getString(R.string.receipt_paid_by) + " " + method,
                    ErrorMessages.formatAmount(payment.amount, decimals, money), false);
        }
        // tip feeds the refunded row, which appears only when tip is positive and is shown
        // negated.
        if (sale.tip > 0) {
            addRow(binding.totals, context.getString(R.string.receipt_refunded),
                    ErrorMessages.formatAmount(-sale.tip, decimals, money), false);
        }

        // Each refund opens its slip; the reason shows by its label when the code is known.
        List<TransferTask> refunds = (List<TransferTask>) data.refunds;
        Map reasons = (Map) data.reasons;
        // The refunds title is hidden when there are no refunds.
        binding.refundsTitle.setVisibility(refunds.isEmpty() ? View.GONE : View.VISIBLE);
        for (TransferTask refund : refunds) {
            // A reason code missing from the map is shown as the raw code.
            String reason = reasons.containsKey(refund.reason) ? (String) reasons.get(refund.reason) : refund.reason;
            // addRow returns the left text, so its parent is the whole row, and that row becomes
            // the click target that opens the refund.
            TextView row = addRow(binding.refunds, refund.refundNo + " \u00b7 "
                    + DateUtils.formatDateTime(context, refund.createdAt, DateUtils.FORMAT_SHOW_DATE) + " \u00b7 " + reason,
                    ErrorMessages.formatAmount(refund.total, refund.decimals, money), false);
            ((View) row.getParent()).setOnClickListener(new ClickHandler(10, fragment, refund));
        }

        // Nothing is left to refund once the refunds reach the total.
        boolean fullyRefunded = sale.tip >= sale.terminalId;
        // Example: with a total of 1000 and tip of 400, the button is enabled for a user holding
        // REFUND; a tip of 1000 disables it, and so does having no current user.
        binding.refundButton.setEnabled(!fullyRefunded && user != null && user.permissions.contains(Permission.REFUND));
        // The note shows once anything is refunded; the partial text carries the tip amount in the
        // sale's decimals.
        binding.refundNote.setVisibility(sale.tip > 0 ? View.VISIBLE : View.GONE);
        binding.refundNote.setText(fullyRefunded ? context.getString(R.string.sale_refunded_full)
                : context.getString(R.string.sale_refunded_part, ErrorMessages.formatAmount(sale.tip, decimals, money)));

        // The first print is always allowed; a reprint needs the store setting and the right.
        boolean printable = sale.attempts == 0 || d_2.c(user, (Settings) data.settings);
        // attempts of 0 gets the first-print label; any other value shows reprint.
        binding.printButton.setText(sale.attempts == 0 ? R.string.sale_print : R.string.sale_reprint);
        binding.printButton.setEnabled(printable);
        binding.viewReceiptButton.setEnabled(true);
        binding.printNote.setVisibility(printable ? View.GONE : View.VISIBLE);
        // The text is set every time but is visible only when printing is not allowed.
        binding.printNote.setText(R.string.print_err_reprint_off);
    }

    /** Adds a row with the text on the left and, when given, the amount on the right. */
    public static TextView addRow(LinearLayout parent, String left, String right, boolean bold) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(context);
        text.setText(left);
        // Width 0 with weight 1 lets the left text take all the free width, which pushes the
        // amount to the right edge.
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (right != null) {
            TextView amount = new TextView(context);
            amount.setText(right);
            row.addView(amount);
            // bold applies to both texts when an amount is given, as for the total row.
            if (bold) amount.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (bold) text.setTypeface(Typeface.DEFAULT_BOLD);
        parent.addView(row);
        // Returns the left text, not the row; callers reach the row through getParent.
        return text;
    }
}
