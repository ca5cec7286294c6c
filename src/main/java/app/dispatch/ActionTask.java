package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.a1_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.i0_2;
import androidx.navigation.fragment.NavHostFragment;

import app.auth.UserSession;
import app.net.ConnectionHelper;
import app.common.ExecutionResult;
import app.common.Logger;
import core.AppContainer;
import app.customer.CustomerHelper;
import app.customer.CustomerTask;
import app.db.query.PosQueryTask;
import app.db.query.CsvExportHelper;
import app.db.query.TextHelper;
import app.db.query.DaoWriteAction;
import app.db.query.SqlTask;
import app.db.query.RestoreManager;
import app.db.query.SaleRepository;
import app.db.query.SqlAction;
import app.db.query.SyncActionHelper;
import app.db.query.SyncQueryFunction;
import app.db.query.CustomerPickerBinding;
import app.db.query.QueryOrWriteAction;
import app.parcel.BaseFragment;
import app.parcel.FragmentOwner;
import app.reports2.Report;
import app.sales2.SaleService;
import app.session.AuditLogger;
import app.session.BackendClient;
import app.session.SessionRecord;
import app.session.SettingKey;
import app.session.StoreRepository;
import app.session.UserException;
import app.session.UserOperations;
import app.refund.RefundBreakdown;
import app.refund.RefundCalculator;
import app.refund.SettingsHolder;
import app.ui.binding.ProductEditorBinding;
import app.ui.binding.ProductLineView;
import app.ui.binding.StoreFormBinding;
import app.ui.handlers.BackgroundTask;
import app.ui.handlers.ChoiceDialogListener;
import app.users.UserEntry;
import app.users.UserListViewModel;
import app.util.CommonUtils;
import app.util.DatabaseUtils;
import androidx.work.impl.ExecutionListener;
import app.work.MultiTaskRunnable;
import app.work.WorkRequest;
import app.work.WorkScheduler;
import app.work.WorkStep;

import backend.BackendState;
import backend.BackendViewModel;

import callbacks.ResultCallback;

import app.sales.ManagerApprovalDialog;
import app.sales.PaymentAmountsViewModel;

import codes.LoginErrorCodes;

import app.result.ApiError;
import com.google.android.material.datepicker.d_2;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.catalog.ValidationErrors;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;
import com.taldavo.android.ui.print.PrinterSettingsFragment;
import com.taldavo.android.ui.products.ProductEditorFragment;
import com.taldavo.android.ui.reports.ReportsFragment;
import com.taldavo.android.ui.sales.RefundFragment;
import com.taldavo.android.ui.sales.SaleDetailFragment;
import com.taldavo.android.ui.setup.StoreStepFragment;

import concurrent.Completer;
import concurrent.WorkFuture;

import app.customers.CustomerEditDialog;

import app.dialog.AlertDialogBuilder;

import app.ui.product.ProductLoadTask;

import notice.ClickTargetFragment;

import app.util3.Discount;

import lang.SyncWork;

import app.log.AppLogger;

import data.CursorUtil;

import model.Customer;
import model.EncryptedRecord;
import model.RecordState;
import model.Settings;
import model.Snapshot;
import model.SyncRecord;
import model.Transaction;
import model.TransferTask;

import printers.PrinterDevice;

import receipt.PageLayout;
import receipt.FeedbackResult;

import app.receipt.ReceiptBuilder;

import backup.ui.ProgressView;

import app.result.ErrorCode;
import app.result.Result;

import retrofit2.Response;
import retrofit2.Callback;
import h9.o_2;
import app.concurrent.TaskExecutor;

import stock.StockAdjustFragment;

import tasks.Work;

import android.app.Dialog;

import util.ColorStops;
import androidx.work.impl.model.WorkGenerationalId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

final
public
class ActionTask
        implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;


    // Same as the main constructor, but takes extra before arg.
    public ActionTask(Object target, Object extra, Object arg, int kind, boolean argsSwapped) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.arg = arg;
    }


    public ActionTask(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }


    @Override
    public
    void run() {
        switch (this.kind) {
            case 0: {
                PrinterSettingsFragment __ = (PrinterSettingsFragment) this.target;
                String error = (String) this.arg;
                List<PrinterDevice> devices = (List<PrinterDevice>) this.extra;

                if (!__.isAttached())
                    return;

                if (error != null)
                    Toast.makeText(__.requireContext(), CommonUtils.getPrintErrorMessage(__.requireContext(), error), Toast.LENGTH_LONG).show();
                else
                if (devices == null || devices.isEmpty())
                    __.showToast(R.string.printer_none_found);
                else {
                    String[] names = new String[devices.size()];
                    for (int i = 0; i < devices.size(); i++)
                        names[i] = devices.get(i).name + "\n" + devices.get(i).address;
                    AlertDialogBuilder builder = new AlertDialogBuilder(__.requireContext());
                    builder.setTitle(R.string.printer_choose);
                    builder.setItems(names, new ChoiceDialogListener(__, devices, 3));
                    builder.show();
                }
                return;
            }
            case 1: {
                ViewGroup container = (ViewGroup) this.target;
                View view = (View) this.arg;
                FragmentOwner manager = (FragmentOwner) this.extra;
                container.endViewTransition(view);
                manager.manager.operation.complete(manager);
                return;
            }
            case 2: {
                CustomerHelper __ = (CustomerHelper) this.target;
                String key = (String) this.arg;
                Dto.RemoteCustomer remote = (Dto.RemoteCustomer) this.extra;
                TextHelper dao = __.customerDao;
                Customer existing = dao.findCustomer(key);
                PosDatabase_Impl database = (PosDatabase_Impl) dao.database;

                if (existing != null) {
                    String remoteId = remote.id;
                    Customer local = (Customer) DatabaseUtils.performBlocking(database, true, false, new SqlTask(remoteId, 18));
                    long now = System.currentTimeMillis();

                    if (local == null) {
                        local = new Customer();
                        local.id = UUID.randomUUID().toString();
                        local.serverId = remote.id;
                        local.createdAt = now;
                        CustomerHelper.copyFromRemote(local, remote);
                        String membershipTier = remote.membershipTier;
                        local.membershipTier = (membershipTier != null && !membershipTier.isEmpty()) ? remote.membershipTier : "Bronze";
                        local.loyaltyPoints = remote.loyaltyPoints;
                        local.updatedAt = DatabaseUtils.parseTimestamp(remote.updatedAt);
                        local.syncState = "SYNCED";
                        local.serverUpdatedAt = now;

                        DatabaseUtils.performBlocking(database, false, true, new DaoWriteAction(dao, local, 1));
                    }

                    // Point the sales of the replaced customer to the synced one
                    SaleRepository saleRepository = __.database.refundDao();
                    String oldId = existing.id;
                    String newId = local.id;
                    String name = local.name;
                    DatabaseUtils.performBlocking((PosDatabase_Impl) saleRepository.database, false, true, new SqlAction(1, newId, name, oldId));

                    existing.active = false;
                    existing.syncState = "CANCELLED";
                    existing.syncError = null;
                    existing.serverUpdatedAt = now;
                    dao.writeCustomer(existing);
                }
                return;
            }
            case 3: {
                ProductEditorFragment __ = (ProductEditorFragment) this.target;
                AppContainer container = (AppContainer) this.arg;
                Bundle savedState = (Bundle) this.extra;
                StoreRepository storeRepository = container.storeRepository;
                AppContainer.checkNotNull(storeRepository);
                Settings store = storeRepository.storage.current();
                ProductSaver catalog = container.catalog;
                AppContainer.checkNotNull(catalog);
                List catalogItems = (List) DatabaseUtils.performBlocking((PosDatabase_Impl) catalog.dao.database, true, false, new PosQueryTask(8));
                ProductSaver catalog1 = container.catalog;
                AppContainer.checkNotNull(catalog1);
                List catalogOptions = (List) DatabaseUtils.performBlocking((PosDatabase_Impl) catalog1.dao.database, true, false, new PosQueryTask(4));
                RecordState product;
                if (__.productId != null) {
                    ProductSaver catalog2 = container.catalog;
                    AppContainer.checkNotNull(catalog2);
                    String productId = __.productId;
                    product = catalog2.dao.findUser(productId);
                } else {
                    product = null;
                }
                List variants;
                if (__.productId != null) {
                    ProductSaver catalog2 = container.catalog;
                    AppContainer.checkNotNull(catalog2);
                    String productId = __.productId;
                    variants = catalog2.dao.findByProduct(productId);
                } else {
                    variants = new ArrayList<>();
                }
                ((TaskExecutor) container.executors.taskExecutor).execute(
                        new ProductLoadTask(__, store, container, catalogItems, catalogOptions, savedState, product, variants));
                return;
            }
            case 4: {
                ProductEditorFragment __ = (ProductEditorFragment) this.target;
                Result result = (Result) this.arg;
                ValidationErrors validationErrors = (ValidationErrors) this.extra;
                __.formChanged = false;
                ProductEditorBinding binding = __.binding;
                if (binding != null) {
                    binding.saveButton.setEnabled(true);
                    if (result == null) {
                        Set<TextInputLayout> focusTargets = new LinkedHashSet<>();
                        for (Map.Entry entry : (Set<Map.Entry>) validationErrors.errors.entrySet()) {
                            String key = (String) entry.getKey();
                            ArrayList variantRows = __.variantRows;
                            TextInputLayout layout;
                            lookup:
                            switch (key) {
                                case "barcode":
                                    layout = __.binding.barcodeLayout;
                                    break;
                                case "sku":
                                    layout = __.binding.skuLayout;
                                    break;
                                case "name":
                                    layout = __.binding.nameLayout;
                                    break;
                                case "category":
                                    layout = __.binding.categoryLayout;
                                    break;
                                default:
                                    // Variant keys look like "variant.<row>.<field>"
                                    if (key.startsWith("variant.")) {
                                        String[] split = key.split("\\.");
                                        int row = Integer.parseInt(split[1]);
                                        if (row < variantRows.size()) {
                                            ProductLineView productLineView = (ProductLineView) variantRows.get(row);
                                            String field = split[2];
                                            switch (field) {
                                                case "quantity":
                                                    layout = productLineView.quantityLayout;
                                                    break lookup;
                                                case "sku":
                                                    layout = productLineView.skuLayout;
                                                    break lookup;
                                                case "cost":
                                                    layout = productLineView.costLayout;
                                                    break lookup;
                                                case "name":
                                                    layout = productLineView.nameLayout;
                                                    break lookup;
                                                case "price":
                                                    layout = productLineView.priceLayout;
                                                    break lookup;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                    layout = null;
                                    break;
                            }
                            if (layout == null) {
                                continue;
                            }
                            String value = (String) entry.getValue();
                            String message;
                            switch (value) {
                                case "SKU_TAKEN":
                                    message = __.getString(R.string.product_err_sku_taken);
                                    break;
                                case "SKU_FORMAT":
                                    message = __.getString(R.string.product_err_sku_format);
                                    break;
                                case "BARCODE_TAKEN":
                                    message = __.getString(R.string.product_err_barcode_taken);
                                    break;
                                case "NEGATIVE":
                                    message = __.getString(R.string.product_err_amount);
                                    break;
                                default:
                                    message = __.getString(R.string.product_err_required);
                                    break;
                            }
                            layout.setError(message);
                            focusTargets.add(layout);
                        }
                        if (!focusTargets.isEmpty()) {
                            focusTargets.iterator().next().requestFocus();
                        }
                        return;
                    }

                    if (result.isSuccess()) {
                        ClickTargetFragment.make(
                                __.requireActivity().findViewById(android.R.id.content),
                                R.string.product_saved,
                                0
                        ).show();

                        NavHostFragment.findNavController(__).navigateUp();
                        return;
                    }

                    String id = (String) result.error().d;
                    int str =
                            ("UPLOADING".equals(id)) ? R.string.product_err_uploading
                            : ("PRODUCT_SYNCED".equals(id)) ? R.string.product_err_synced
                            : R.string.product_err_save;

                    ClickTargetFragment.make(__.binding.root, str, 0).show();
                }
                return;
            }
            case 5: {
                ReportsFragment reportsFragment = (ReportsFragment) this.target;
                File file = (File) this.arg;
                Report selected = (Report) this.extra;
                View rootView;
                if (!reportsFragment.isAttached() || (rootView = reportsFragment.rootView) == null) {
                    return;
                }
                if (file == null) {
                    ClickTargetFragment notice = ClickTargetFragment.make(rootView, rootView.getResources().getText(R.string.reports_export_failed), 0);
                    notice.show();
                    return;
                }
                Context context = reportsFragment.requireContext();
                String title = reportsFragment.getString(R.string.reports_share_title);
                Uri uri = FileProvider.getUriForFile(context, "com.taldavo.android.fileprovider", file);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(file.getName().endsWith(".pdf") ? "application/pdf" : "text/csv");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.putExtra("android.intent.extra.SUBJECT", selected.title);
                intent.addFlags(1);
                reportsFragment.startActivity(Intent.createChooser(intent, title));
                return;
            }
            case 6: {
                ManagerApprovalDialog managerApprovalDialog = (ManagerApprovalDialog) this.target;
                Button button = (Button) this.arg;
                SessionRecord loginRecord = (SessionRecord) this.extra;
                if (managerApprovalDialog.binding != null) {
                    button.setEnabled(true);
                    CommonUtils.clearTexts((TextInputEditText) managerApprovalDialog.binding.pinInput);
                    int outcome = LoginErrorCodes.classify(loginRecord.role);
                    if (outcome == 0) {
                        if (loginRecord.user != null) {
                            BaseFragment caller = managerApprovalDialog.caller;
                            if (caller instanceof RefundFragment) {
                                RefundFragment refundFragment = (RefundFragment) caller;
                                refundFragment.viewModel.user = loginRecord.user;

                                refundFragment.submitRefund();
                            }
                        }
                        managerApprovalDialog.dismiss();
                        return;
                    }
                    if (outcome == 2) {
                        ((TextInputLayout) managerApprovalDialog.binding.pinLayout).setError(managerApprovalDialog.getString(R.string.approval_locked, DateUtils.formatDateTime(managerApprovalDialog.requireContext(), loginRecord.timestamp, DateUtils.FORMAT_SHOW_TIME)));
                        return;
                    }
                    if (outcome == 3) {
                        ((TextInputLayout) managerApprovalDialog.binding.pinLayout).setError(managerApprovalDialog.getString(R.string.approval_disabled));
                        return;
                    }
                    if (outcome != 4) {
                        ((TextInputLayout) managerApprovalDialog.binding.pinLayout).setError(managerApprovalDialog.getString(R.string.approval_wrong));
                        return;
                    } else {
                        ((TextInputLayout) managerApprovalDialog.binding.pinLayout).setError(managerApprovalDialog.getString(R.string.approval_not_allowed));
                        return;
                    }
                }
                return;
            }
            case 7: {
                AppContainer container = (AppContainer) this.target;
                String saleKey = (String) this.arg;
                Context context = (Context) this.extra;
                d_2 receiptService = container.receiptService;
                AppContainer.checkNotNull(receiptService);
                PageLayout layout = receiptService.d();
                ReceiptBuilder builder = receiptService.f(saleKey, layout);
                FeedbackResult receipt = builder == null
                        ? FeedbackResult.of("MISSING")
                        : receiptService.h(layout, builder.buildPrintData(1, layout.cut, false));
                ((TaskExecutor) container.executors.taskExecutor).execute(new BackgroundTask(6, context, receipt));
                return;
            }
            case 8: {
                PaymentAmountsViewModel paymentAmountsViewModel = (PaymentAmountsViewModel) this.target;
                Transaction transactionRecord = (Transaction) this.arg;
                LinkedHashMap amounts = (LinkedHashMap) this.extra;
                c0_2 loading = paymentAmountsViewModel.loading;
                SettingsHolder settingsHolder = paymentAmountsViewModel.appContainer.settingsHolder;
                AppContainer.checkNotNull(settingsHolder);
                SaleService saleService = (SaleService) settingsHolder.extra;
                String key = transactionRecord.key;
                RefundBreakdown breakdown = RefundCalculator.computeRefund(settingsHolder.calculateTotals(transactionRecord, saleService.saleDao.querySales(key)), amounts);
                // The tasks run on a pool: only the latest queued amounts' total is shown.
                if (amounts == paymentAmountsViewModel.queued) loading.i(breakdown);
                return;
            }
            case 9: {
                SaleDetailFragment saleDetailFragment = (SaleDetailFragment) this.target;
                AppContainer appContainer = (AppContainer) this.arg;
                TransferTask saleRecord = (TransferTask) this.extra;
                d_2 receiptService = appContainer.receiptService;
                AppContainer.checkNotNull(receiptService);
                PageLayout layout = receiptService.d();
                ReceiptBuilder builder = receiptService.f(saleRecord.id, layout);

                String receiptText;
                if (builder == null) {
                    receiptText = null;
                } else {
                    receiptText = builder.render();
                }
                ((TaskExecutor) appContainer.executors.taskExecutor).execute(
                        new ActionTask(saleDetailFragment, receiptText, saleRecord, 10)
                );
                return;
            }
            case 10: {
                SaleDetailFragment saleDetailFragment = (SaleDetailFragment) this.target;
                String receipt = (String) this.arg;
                TransferTask saleRecord = (TransferTask) this.extra;
                if (!saleDetailFragment.isAttached() || receipt == null)
                    return;

                ReceiptPreviewDialog.newInstance(
                        saleDetailFragment.getString(R.string.receipt_preview_title, saleRecord.refundNo),
                        receipt, saleDetailFragment.getString(R.string.sale_print_refund),
                        "refund", saleRecord.id)
                    .show(saleDetailFragment.getParentFragmentManager(), "receipt_preview");

                return;
            }
            case 11: {
                AppContainer container = (AppContainer) this.target;
                UserSession session = (UserSession) this.arg;
                i0_2 next = (i0_2) this.extra;
                SettingsHolder settings = container.appSettings;
                AppContainer.checkNotNull(settings);
                settings.putSetting(SettingKey.SETUP_COMPLETED, Boolean.toString(true));
                AuditLogger auditLogger = container.auditLogger;
                AppContainer.checkNotNull(auditLogger);
                auditLogger.logAsync("SETUP_COMPLETED", session != null ? session.id : null, session != null ? session.nickname : null, null, null, null);
                ((TaskExecutor) container.executors.taskExecutor).execute(next);
                return;
            }
            case 12: {
                StoreStepFragment __ = (StoreStepFragment) this.target;
                AppContainer container = (AppContainer) this.arg;
                Bundle savedState = (Bundle) this.extra;
                StoreRepository storeRepository = container.storeRepository;
                AppContainer.checkNotNull(storeRepository);
                Settings store = storeRepository.storage.current();
                ((TaskExecutor) container.executors.taskExecutor).execute(new ActionTask(__, store, savedState, 13));
                return;
            }
            case 13: {
                String symbol = "";
                StoreStepFragment __ = (StoreStepFragment) this.target;
                Settings store = (Settings) this.arg;
                Bundle savedState = (Bundle) this.extra;
                if (__.binding != null) {
                    __.storeDraft = store;
                    if (savedState == null) {
                        StoreFormBinding form = (StoreFormBinding) __.formHolder.storeForm;
                        boolean bound = store != null && store.pin != null;
                        View banner = form.backendOwnedNote;
                        TextView taxRateInput = (TextInputEditText) form.vatInput;
                        TextView decimalsInput = (TextInputEditText) form.decimalsInput;
                        TextView currencyInput = (TextInputEditText) form.currencyInput;
                        banner.setVisibility(bound ? View.VISIBLE : View.GONE);
                        TextInputLayout[] layouts = {(TextInputLayout) form.nameLayout, (TextInputLayout) form.addressLayout,
                                (TextInputLayout) form.emailLayout, (TextInputLayout) form.phoneLayout, (TextInputLayout) form.currencyLayout,
                                (TextInputLayout) form.decimalsLayout};
                        // A store bound to the backend is edited there
                        for (int i = 0; i < 6; i++) {
                            layouts[i].setEnabled(!bound);
                        }
                        if (store == null) {
                            try {
                                symbol = Currency.getInstance(Locale.getDefault()).getSymbol(Locale.getDefault());
                            } catch (IllegalArgumentException | NullPointerException e) {
                                // no currency for the default locale; leave the symbol empty
                            }
                            currencyInput.setText(symbol);
                            decimalsInput.setText("2");
                            taxRateInput.setText("0");
                        } else {
                            ((TextInputEditText) form.nameInput).setText(store.label);
                            ((TextInputEditText) form.addressInput).setText(store.host);
                            ((TextInputEditText) form.emailInput).setText(store.apiKey);
                            ((TextInputEditText) form.phoneInput).setText(store.path);
                            if (store.locale.isEmpty()) {
                                try {
                                    symbol = Currency.getInstance(Locale.getDefault()).getSymbol(Locale.getDefault());
                                } catch (IllegalArgumentException | NullPointerException e) {
                                    // no currency for the default locale; leave the symbol empty
                                }
                            } else {
                                symbol = store.locale;
                            }
                            currencyInput.setText(symbol);
                            decimalsInput.setText(String.valueOf(store.level));
                            taxRateInput.setText(store.limit);
                            ((TextInputEditText) form.taxIdInput).setText(store.endpoint);
                            ((TextInputEditText) form.receiptHeaderInput).setText(store.proxy);
                            ((TextInputEditText) form.receiptFooterInput).setText(store.cert);
                        }
                    }
                }
                return;
            }
            case 14: {
                if (((o_2) ((CsvExportHelper) this.target).owner).call.isCanceled()) {
                    ((Callback) this.arg).onFailure(((o_2) ((CsvExportHelper) this.target).owner), new IOException("Canceled"));
                    return;
                } else {
                    ((Callback) this.arg).onResponse(((o_2) ((CsvExportHelper) this.target).owner), (Response) this.extra);
                    return;
                }
            }
            case 15: {
                ((Callback) this.arg).onFailure(((o_2) ((CsvExportHelper) this.target).owner), (Throwable) this.extra);
                return;
            }
            case 16: {
                StockAdjustFragment __ = (StockAdjustFragment) this.target;
                List items = (List) this.extra;
                Dialog dialog = (Dialog) this.arg;
                ArrayList trackedItems = __.discounts;
                if (__.binding != null) {
                    trackedItems.clear();
                    for (Discount item : (List<Discount>) items) {
                        if (item.active) {
                            trackedItems.add(item);
                        }
                    }
                    int size = trackedItems.size();
                    String[] labels = new String[size];
                    for (int i = 0; i < size; i++) {
                        Discount item = (Discount) trackedItems.get(i);
                        labels[i] = (item.name.isEmpty() ? item.productName : item.name) + " \u00b7 " + item.stock;
                    }
                    __.binding.variantDropdown.setSimpleItems(labels);
                    if (size > 0) {
                        __.binding.variantDropdown.setText(labels[0], false);
                    }
                    __.binding.variantLayout.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                    dialog.setTitle(items.isEmpty() ? __.getString(R.string.stock_adjust_title)
                            : __.getString(R.string.stock_adjust_title_for, ((Discount) items.get(0)).productName));
                    __.refreshSummary();
                }
                return;
            }
            case 17: {
                StockAdjustFragment __ = (StockAdjustFragment) this.target;
                Button button = (Button) this.arg;
                Result result = (Result) this.extra;

                if (__.binding == null)
                    return;
                button.setEnabled(true);
                if (result.isSuccess()) {
                    __.getParentFragmentManager().setFragmentResult("stock_adjusted", new Bundle());
                    __.dismiss();
                    return;
                }
                TextInputLayout quantityLayout = __.binding.quantityLayout;
                ApiError error = result.error();
                String message = switch (error.d == null ? "" : (String) error.d) {
                    case "NOT_ALLOWED" -> __.getString(R.string.stock_not_allowed);
                    case "INVALID_QUANTITY" -> __.getString(R.string.stock_quantity_invalid);
                    case "NO_CHANGE" -> __.getString(R.string.stock_no_change);
                    case "NOTE_REQUIRED" -> __.getString(R.string.stock_note_required);
                    case "TRACKING_OFF" -> __.getString(R.string.stock_tracking_off);
                    case "NOT_FOUND" -> __.getString(R.string.stock_not_found);
                    case "TOO_MANY" -> __.getString(R.string.stock_too_many);
                    default ->
                        (ErrorCode) error.c == ErrorCode.STORAGE
                            ? __.getString(R.string.stock_save_failed)
                            : CursorUtil.describe(__.requireContext(), error);
                };
                quantityLayout.setError(message);
                return;
            }
            case 18: {
                UserListViewModel userListViewModel = (UserListViewModel) this.target;
                List<Snapshot> stores = (List<Snapshot>) this.extra;
                List<EncryptedRecord> users = (List<EncryptedRecord>) this.arg;

                Set<String> activeStores = new HashSet<>((List<String>) DatabaseUtils.performBlocking(
                        (PosDatabase_Impl) userListViewModel.database.storeSettingsDao().database, true, false, new SyncQueryFunction(13)));
                Map<String, String> storeNames = new HashMap<>();
                for (Snapshot storeRecord : stores) {
                    storeNames.put(storeRecord.key, storeRecord.label);
                }
                List<UserEntry> entries = new ArrayList<>();
                for (EncryptedRecord u2 : users) {
                    String storeKey = u2.salt;
                    String storeName = storeKey == null ? null : storeNames.get(storeKey);
                    entries.add(new UserEntry(u2, storeName, !u2.compressed && activeStores.contains(u2.key)));
                }

                ((TaskExecutor) userListViewModel.container.executors.taskExecutor)
                    .execute(new BackgroundTask(26, userListViewModel, entries));
                return;
            }
            case 19: {
                AuditLogger auditLogger = (AuditLogger) this.target;
                SyncRecord entry = (SyncRecord) this.extra;
                String action = (String) this.arg;
                try {
                    CsvExportHelper dao = auditLogger.dao;
                    DatabaseUtils.performBlocking((PosDatabase_Impl) dao.database, false, true, new a1_2(2, dao, entry));
                } catch (RuntimeException e) {
                    AppLogger.log(4, "Audit", "Audit entry not saved: ".concat(action), e);
                }
                return;
            }
            case 20: {
                UserOperations userOperations = (UserOperations) this.target;
                String key = (String) this.arg;
                EncryptedRecord createUserRecord = (EncryptedRecord) this.extra;

                PosDatabase database = userOperations.database;
                if (database.storeSettingsDao().countUsers() > 0) {
                    throw new UserException(6, 0);
                }
                if (database.storeSettingsDao().findByUsername(key) != null) {
                    throw new UserException(2, 0);
                }
                CustomerPickerBinding userDao = database.storeSettingsDao();
                DatabaseUtils.performBlocking((PosDatabase_Impl) userDao.database, false, true, new QueryOrWriteAction(userDao, createUserRecord, 1));
                AuditLogger auditLogger = userOperations.auditLogger;
                String userKey = createUserRecord.key;
                auditLogger.insert(
                        auditLogger.newEntry(
                            "SETUP_SUPER_ADMIN_CREATED",
                            userKey, createUserRecord.path,
                            "user", userKey,
                            Collections.singletonMap("username", key)));
                return;
            }
            case 21: {
                final AtomicBoolean atomicBoolean = (AtomicBoolean) this.target;
                final Completer completer = (Completer) this.arg;
                final Work work = (Work) this.extra;
                if (!atomicBoolean.get()) {
                    try {
                        work.run();
                        completer.set(null);
                    } catch (Throwable th) {
                        completer.setException(th);
                    }
                }
                return;
            }
            case 22: {
                AtomicBoolean atomicBoolean = (AtomicBoolean) target;
                Completer completer = (Completer) arg;
                SyncWork runnable = (SyncWork) extra;
                if (!atomicBoolean.get()) {
                    try {
                        ResultCallback task = (ResultCallback) runnable;
                        completer.set(task.call());
                    } catch (Throwable e) {
                        completer.setException(e);
                    }
                }
                return;
            }
            case 23: {
                WorkScheduler workScheduler = (WorkScheduler) target;
                WorkFuture future = (WorkFuture) arg;
                WorkRequest request = (WorkRequest) extra;
                boolean reschedule = true;
                try {
                    reschedule = (Boolean) future.result.get();
                } catch (InterruptedException | ExecutionException ignored) {}
                synchronized (workScheduler.lock) {
                    WorkGenerationalId model = CommonUtils.toModel(request.spec);
                    String id = model.getWorkSpecId();
                    if (workScheduler.find(id) == request) {
                        workScheduler.remove(id);
                    }
                    Logger.get().log(WorkScheduler.TAG,
                            WorkScheduler.class.getSimpleName() + " " + id + " executed; reschedule = " + reschedule);
                    for (ExecutionListener listener : workScheduler.listeners) {
                        listener.onExecuted(model, reschedule);
                    }
                }
                return;
            }
            case 24: {
                ((WorkScheduler) ((ColorStops) this.target).scheduler).onComplete(((WorkStep) this.arg), ((ExecutionResult) this.extra));
                return;
            }
            case 25: {
                SyncActionHelper syncActionHelper = (SyncActionHelper) this.target;
                UserSession session = (UserSession) this.arg;
                int[] counts = (int[]) this.extra;

                for (String paymentKey : (List<String>) DatabaseUtils.performBlocking(
                        (PosDatabase_Impl) ((PosDatabase) syncActionHelper.primary).paymentDao().database, true, false,
                        new SyncQueryFunction(3))) {
                    if (syncActionHelper.retryBlockedSync(paymentKey, session)) {
                        counts[0] = counts[0] + 1;
                    }
                }
                return;
            }
            case 26: {
                final BackendViewModel __ = (BackendViewModel) this.target;
                String id = (String) this.arg;
                final UserSession admin = (UserSession) this.extra;
                final BackendClient client = __.repository.backendClient;
                AppContainer.checkNotNull(client);
                final String adminId = admin != null ? admin.id : null;
                String adminNick = admin != null ? admin.nickname : null;
                StoreRepository s = client.storeRepository;

                TaldaVoAndroidApi api = client.currentApi();
                Result result;
                if (api == null)
                    result = Result.failure(ApiError.o(ErrorCode.NOT_CONFIGURED, "not registered"));
                else {
                    Dto.BindStoreRequest b = new Dto.BindStoreRequest();
                    b.storeId = id;
                    result = ApiCalls.execute(api.bindStore(b));

                    Object v = result.value;
                    if (result.isSuccess() && v != null) {
                        Dto.BoundStore bound = (Dto.BoundStore) v;
                        if (bound.store != null) {
                            Settings local = s.storage.current();
                            if (local != null)
                                local.pin = null;

                            client.storeRepository.saveStore(StoreRepository.applyStore(local, bound.store, System.currentTimeMillis()));
                            client.auditLog.logAsync("STORE_UPDATED", adminId, adminNick,
                                    "store", id, Collections.singletonMap("boundTo", bound.store.name));

                            Result r = client.bootstrap();
                            if (!r.isSuccess())
                                AppLogger.error("Backend", "Store settings not downloaded yet: " + r.error());
                        }
                    }
                }
                __.busy.i(Boolean.FALSE);
                __.syncState.i(result.isSuccess()
                        ? new BackendState(3, null, null)
                        : new BackendState(7, result.error(), null));

                __.refreshSettings();
                return;
            }
            case 27: {
                RestoreManager __ = (RestoreManager) target;
                Uri uri = (Uri) arg;
                char[] password = (char[]) extra;
                Context c = __.getContext();
                if (c == null) {
                    // Nothing to restore into; wipe the password
                    Arrays.fill(password, '\u0000');
                    return;
                }
                final AppContainer r = ((PosApp) c.getApplicationContext()).components;
                Context a = c.getApplicationContext();
                UserSession user = r.sessions.current;
                ((ProgressView) __.view).showMessage(c.getString(R.string.restore_preparing));
                ((ExecutorService) r.executors.executorService).execute(
                    new CustomerTask(__, r, uri, password, user, a, 5)
                );
                return;
            }
            case 28: {
                final CustomerEditDialog d = (CustomerEditDialog) this.target;
                AppContainer r = (AppContainer) this.extra;
                final String id = (String) this.arg;
                final CustomerHelper customerHelper = r.customerHelper;
                AppContainer.checkNotNull(customerHelper);
                Customer customer = customerHelper.customerDao.findCustomer(id);
                ((TaskExecutor) r.executors.taskExecutor).execute(new MultiTaskRunnable(7, d, customer));
                return;
            }
            default: {
                final CustomerEditDialog __ = (CustomerEditDialog) this.target;
                Button button = (Button) this.arg;
                final Result result = (Result) this.extra;
                if (__.binding == null)
                    return;

                button.setEnabled(true);
                if (result.isSuccess() && result.value != null) {
                    Bundle res = new Bundle();
                    res.putString("id", ((Customer) result.value).id);
                    __.getParentFragmentManager().setFragmentResult("customer_saved", res);
                    __.dismiss();
                    return;
                }

                ApiError error = result.error();
                if ("INVALID".equals((String) error.d))
                    __.showFieldError((String) error.e);
                else
                if ("DUPLICATE".equals((String) error.d))
                    ((TextInputLayout) __.binding.nameLayout).setError(ConnectionHelper.errorMessage(__.requireContext(), error));
                else
                    ((TextInputLayout) __.binding.phoneLayout).setError(ConnectionHelper.errorMessage(__.requireContext(), error));
            }
        }
    }


    public ActionTask(AtomicBoolean cancelled, Completer completer, ResultCallback callback) {
        this.kind = 22;
        this.target = cancelled;
        this.arg = completer;
        this.extra = callback;
    }
}
