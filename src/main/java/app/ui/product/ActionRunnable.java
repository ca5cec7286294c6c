/*
 * Runs one of several background jobs, chosen by taskId, each reading its inputs from the same
 * five untyped fields. The jobs load product details for a dialog, create or update a product from
 * an editor form, change the stock-tracking setting, delete a role, complete a future for a
 * callback, mark an uploaded outbox row done, or check a backup file before restore. Cases 0, 1, 2
 * and the default do their database work on the thread that calls run, then post the outcome
 * through the container's mainThread executor. Cases 3, 4 and 5 post nothing. Each case casts the
 * fields to the types its caller stored, so a mismatched taskId or argument order shows up as a
 * ClassCastException when run.
 */
package app.ui.product;

import android.content.Context;
import android.net.Uri;
import android.os.Trace;
import android.widget.TextView;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.t0_2;
import androidx.preference.ListPreference;

import com.taldavo.android.data.backup.PosFunction;
import com.taldavo.android.data.backup.BackupResult;
import com.taldavo.android.data.backup.BackupException;
import com.taldavo.android.data.backup.BackupManager;
import com.taldavo.android.data.backup.BackupSummary;
import com.taldavo.android.data.backup.FileSinkOpener;
import com.taldavo.android.data.catalog.ProductCreateJob;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.catalog.ProductUpdateJob;
import com.taldavo.android.data.catalog.ValidationErrors;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.products.ProductEditorFragment;
import com.taldavo.android.ui.settings.SettingsFragment;

import app.auth.UserSession;
import kotlin.jvm.functions.Function0;
import jsonmap.ParamMap;
import app.concurrent.TaskExecutor;
import app.db.query.RestoreManager;
import app.db.query.SqlTask;
import app.db.query.StoreQuery;
import app.util.DatabaseUtils;
import core.AppContainer;
import androidx.appcompat.app.AlertDialog;

import model.RecordState;
import model.Settings;
import model.Snapshot;
import model.SyncQueueRow;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import json.JsonMapper;
import json.JsonObject;
import json.JsonValue;

import app.log.AppLogger;
import reflect.TypeToken;
import app.refund.SettingsHolder;
import app.result.ErrorCode;
import app.result.Result;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.session.AuditLogger;
import app.session.SettingKey;
import app.session.StoreRepository;
import app.session.UserManager;
import app.settings.ResultHolder;

import app.sync2.OutboxHandler;
import app.sync2.SyncUploader;

import app.tracing.TraceHelper;
import app.dispatch.ActionTask;
import app.customer.CustomerTask;
import ui.SettingsUpdateTask;
import androidx.work.Operation;

// Background job; taskId selects which one runs and how the arguments are read.
public final class ActionRunnable implements Runnable {
    /** Reads the queued create request of a product being edited. */
    public static final JsonMapper JSON = new JsonMapper();
    /**
     * Set at construction. Values 0 to 5 pick a named case, and any other value runs the backup
     * check in the default branch.
     */
    public final int taskId;
    /**
     * The object a job reports to or works on: a dialog, fragment, manager, uploader or restore
     * manager. Case 4 never reads it.
     */
    public final Object owner;
    /**
     * Usually the AppContainer, but case 3 stores its one-element error array here and case 4
     * stores its callback here.
     */
    public final Object service;
    /**
     * arg1 to arg3 mean something different in each case. The six-argument constructors do not
     * fill them in parameter order, so check the target case before reordering a call.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Fixes taskId to 1, the editor save job. The form goes in arg1, the edited product id in arg2
     * (null for a new product) and the session in arg3.
     */
    public ActionRunnable(ProductEditorFragment productEditorFragment, AppContainer appContainer, com.google.android.material.datepicker.d_2 form, String str, UserSession userSession) {
        this.taskId = 1;
        this.owner = productEditorFragment;
        this.service = appContainer;
        this.arg1 = form;
        this.arg2 = str;
        this.arg3 = userSession;
    }

    @Override
    public final void run() {
        Result result;
        switch (this.taskId) {
            // Loads the product, its variants and the store settings, then hands them to a
            // BackgroundTask on the main thread. findUser can return null, as case 1 checks, and
            // that null is passed on unchanged.
            case 0:
                ProductDetailsDialog productDetailsDialog = (ProductDetailsDialog) this.owner;
                AppContainer container = (AppContainer) this.service;
                String productId = (String) this.arg2;
                AlertDialog appDialog = (AlertDialog) this.arg1;
                TextView textView = (TextView) this.arg3;
                ProductSaver catalog = container.productSaver;
                AppContainer.ensureInitialized(catalog);
                RecordState product = catalog.dao.findUser(productId);
                ProductSaver variantCatalog = container.productSaver;
                AppContainer.ensureInitialized(variantCatalog);
                List variants = variantCatalog.dao.listByKey(productId);
                StoreRepository storeRepository = container.storeRepository;
                AppContainer.ensureInitialized(storeRepository);
                Settings settings = storeRepository.settingsDao.getSettings();
                ((TaskExecutor) container.executors.mainThread).execute(new BackgroundTask(productDetailsDialog, product, appDialog, textView, variants, settings, container, 0));
                return;
            // Saves the editor form. If the first validation fails, the errors go back with a null
            // result. Otherwise a new product is created when editedId is null, or an existing
            // local product is updated.
            case 1:
                ProductEditorFragment productEditorFragment = (ProductEditorFragment) this.owner;
                AppContainer editorContainer = (AppContainer) this.service;
                com.google.android.material.datepicker.d_2 form = (com.google.android.material.datepicker.d_2) this.arg1;
                String editedId = (String) this.arg2;
                UserSession userSession = (UserSession) this.arg3;
                ProductSaver editorCatalog = editorContainer.productSaver;
                AppContainer.ensureInitialized(editorCatalog);
                ValidationErrors validation = editorCatalog.validate(form, editedId);
                if (validation.errors.isEmpty()) {
                    if (editedId == null) {
                        ProductSaver createCatalog = editorContainer.productSaver;
                        AppContainer.ensureInitialized(createCatalog);
                        // Each path validates again, so a failure here becomes a Result.failure
                        // rather than the null-result branch at the end.
                        ValidationErrors createValidation = createCatalog.validate(form, null);
                        if (createValidation.errors.isEmpty()) {
                            Settings createSettings = createCatalog.database.settingsDao().getSettings();
                            // Decimal places come from the settings level and default to 2 when no
                            // settings row exists.
                            int createDecimals = createSettings != null ? createSettings.level : 2;
                            long createTime = System.currentTimeMillis();
                            RecordState newProduct = new RecordState();
                            // The new record starts as LOCAL and PENDING with a random UUID key.
                            // checksum holds the creator's id, or null when there is no session.
                            newProduct.key = UUID.randomUUID().toString();
                            newProduct.location = "LOCAL";
                            newProduct.syncState = "PENDING";
                            newProduct.checksum = userSession != null ? userSession.id : null;
                            newProduct.createdAt = createTime;
                            ProductSaver.applyForm(newProduct, form, createTime);
                            // ProductCreateJob runs inside runInTransaction, so its database
                            // writes commit or roll back together before the audit log is sent.
                            createCatalog.database.runInTransaction(new t0_2(7, new ProductCreateJob(createCatalog, newProduct, form, createTime, createDecimals, userSession)));
                            HashMap hashMap = new HashMap();
                            hashMap.put("sku", newProduct.name);
                            hashMap.put("name", newProduct.path);
                            // The audit entry is logged asynchronously. Its user id and display
                            // name are null without a session, and its map records name under
                            // "sku" and path under "name".
                            createCatalog.dispatcher.logAsync("PRODUCT_CREATED", userSession != null ? userSession.id : null, userSession != null ? userSession.getDisplayName() : null, "product", newProduct.key, hashMap);
                            result = Result.success(newProduct.key);
                        } else {
                            result = Result.failure(ProductSaver.toValidationError(createValidation));
                        }
                    } else {
                        ProductSaver updateCatalog = editorContainer.productSaver;
                        AppContainer.ensureInitialized(updateCatalog);
                        PosDatabase posDatabase = updateCatalog.database;
                        // Only records that are still local may be edited here. An absent id gives
                        // NOT_FOUND, and an uploaded record gives CONFLICT with code
                        // PRODUCT_SYNCED.
                        RecordState existing = updateCatalog.dao.findUser(editedId);
                        if (existing == null) {
                            result = Result.failure(app.result.ApiError.o(ErrorCode.NOT_FOUND, "product"));
                        } else if (!existing.isLocalOnly()) {
                            result = Result.failure(new app.result.ApiError(ErrorCode.CONFLICT, 0, "PRODUCT_SYNCED", null, null, "uploaded products are edited in the back office"));
                        } else {
                            ValidationErrors updateValidation = updateCatalog.validate(form, editedId);
                            if (!updateValidation.errors.isEmpty()) {
                                result = Result.failure(ProductSaver.toValidationError(updateValidation));
                            } else {
                                // Finds the PRODUCT_CREATE outbox row for this product. If that
                                // row is SYNCING, the edit is refused with UPLOADING. Any other
                                // status, or no row at all, lets the edit proceed.
                                SyncQueueRow queued = posDatabase.paymentDao().findByEntity("product", editedId, "PRODUCT_CREATE");
                                if (queued != null && "SYNCING".equals(queued.status)) {
                                    result = Result.failure(new app.result.ApiError(ErrorCode.CONFLICT, 0, "UPLOADING", null, null, "upload in progress"));
                                } else {
                                    Settings updateSettings = updateCatalog.database.settingsDao().getSettings();
                                    int updateDecimals = updateSettings != null ? updateSettings.level : 2;
                                    long updateTime = System.currentTimeMillis();
                                    HashMap quantities = new HashMap();
                                    // Quantities per variant from the create request still waiting in the queue.
                                    if (queued != null) {
                                        // Example: a payload whose variants hold {clientVariantId:
                                        // "v1", quantity: 5} yields quantities {"v1" -> 5L}.
                                        // Entries lacking either key are skipped, and a payload
                                        // without "variants" leaves the map empty.
                                        JsonObject payload = (JsonObject) JSON.fromJson(queued.payload, new TypeToken<>(JsonObject.class));
                                        if (payload != null && payload.members.containsKey("variants")) {
                                            Iterator it = payload.getAsJsonArray("variants").elements.iterator();
                                            while (it.hasNext()) {
                                                JsonObject variant = ((JsonValue) it.next()).asObject();
                                                ParamMap paramMap = variant.members;
                                                if (paramMap.containsKey("clientVariantId") && paramMap.containsKey("quantity")) {
                                                    quantities.put(variant.get("clientVariantId").asString(), Long.valueOf(variant.get("quantity").asLong()));
                                                }
                                            }
                                        }
                                    }
                                    // ProductUpdateJob receives both the queued row and the
                                    // quantities read from it, and runs within one transaction.
                                    posDatabase.runInTransaction(new t0_2(7, new ProductUpdateJob(updateCatalog, existing, form, updateTime, quantities, updateDecimals, userSession, queued)));
                                    // The update audit carries only the sku, taken from the record
                                    // as loaded before the update job ran.
                                    updateCatalog.dispatcher.logAsync("PRODUCT_UPDATED", userSession != null ? userSession.id : null, userSession != null ? userSession.getDisplayName() : null, "product", existing.key, Collections.singletonMap("sku", existing.name));
                                    result = Result.success(existing.key);
                                }
                            }
                        }
                    }
                } else {
                    // The first validation failed. result stays null and the errors travel in
                    // validation, so ActionTask receives both and can tell this case apart from a
                    // failed save.
                    result = null;
                }
                ((TaskExecutor) editorContainer.executors.mainThread).execute(new ActionTask(productEditorFragment, result, validation, 4));
                return;
            // Changes the stock mode. Only a superuser may do this. An invalid value gives
            // INVALID_REASON, an unchanged value succeeds without writing or auditing, and a
            // failed write gives a STORAGE error for STOCK_MODE.
            case 2:
                SettingsFragment settingsFragment = (SettingsFragment) this.owner;
                AppContainer settingsContainer = (AppContainer) this.service;
                String stockMode = (String) this.arg2;
                UserSession actor = (UserSession) this.arg1;
                ListPreference listPreference = (ListPreference) this.arg3;
                ResultHolder resultHolder = settingsContainer.settingsService;
                AppContainer.ensureInitialized(resultHolder);
                SettingsHolder settingsHolder = resultHolder.settings;
                if (actor != null && actor.superUser) {
                    SettingKey stockKey = SettingKey.STOCK_MODE;
                    if (!stockKey.isValid(stockMode)) {
                        result = ResultHolder.error("INVALID_REASON");
                    } else {
                        String previous = settingsHolder.getValue(stockKey);
                        // Comparing with the stored value first skips both the write and the audit
                        // entry when nothing changes.
                        if (previous.equals(stockMode)) {
                            result = Result.success(stockMode);
                        } else if (!settingsHolder.setValue(stockKey, stockMode)) {
                            result = Result.failure(app.result.ApiError.o(ErrorCode.STORAGE, "STOCK_MODE"));
                        } else {
                            // LinkedHashMap keeps "from" ahead of "to" in the audit details.
                            Map changes = new LinkedHashMap<>();
                            changes.put("from", previous);
                            changes.put("to", stockMode);
                            AuditLogger auditLogger = resultHolder.auditLogger;
                            auditLogger.insert(auditLogger.newEntry("STOCK_TRACKING_CHANGED", actor.id, actor.getDisplayName(), "setting", "stock.mode", changes));
                            AppLogger.info("Stock", "Stock tracking set to ".concat(stockMode));
                            result = Result.success(stockMode);
                        }
                    }
                } else {
                    result = ResultHolder.error("NOT_ALLOWED");
                }
                ((TaskExecutor) settingsContainer.executors.mainThread).execute(new SettingsUpdateTask(settingsFragment, result.isSuccess(), listPreference, stockMode));
                return;
            // Deletes a role unless the count query returns more than zero. In that case
            // ROLE_IN_USE is written to errorHolder[0] for the caller to read, and nothing else
            // happens.
            case 3:
                UserManager userManager = (UserManager) this.owner;
                String roleId = (String) this.arg2;
                String[] errorHolder = (String[]) this.service;
                UserSession deletingUser = (UserSession) this.arg1;
                Snapshot snapshot = (Snapshot) this.arg3;
                PosDatabase userDatabase = userManager.database;
                if (((Integer) DatabaseUtils.runQuery((PosDatabase_Impl) userDatabase.roleDao().database, true, false, new StoreQuery(roleId, 2))).intValue() > 0) {
                    errorHolder[0] = "ROLE_IN_USE";
                } else {
                    // The two SqlTask deletes run in this order, each as its own runQuery call.
                    // The audit entry is written only after both return, and it reads deletingUser
                    // and snapshot without null checks.
                    DatabaseUtils.runQuery((PosDatabase_Impl) userDatabase.roleDao().database, false, true, new SqlTask(roleId, 29));
                    DatabaseUtils.runQuery((PosDatabase_Impl) userDatabase.roleDao().database, false, true, new SqlTask(roleId, 28));
                    AuditLogger roleAuditLogger = userManager.auditLogger;
                    roleAuditLogger.insert(roleAuditLogger.newEntry("ROLE_DELETED", deletingUser.id, deletingUser.getDisplayName(), "role", roleId, Collections.singletonMap("name", snapshot.label)));
                }
                return;
            // Runs the callback and reports the outcome to both the live state object and the
            // future's completer: SUCCESS, or FAILURE carrying whatever was thrown.
            case 4:
                String label = (String) this.arg2;
                Function0 resultCallback = (Function0) this.service;
                c0_2 liveState = (f0_2) this.arg1;
                Completer completer = (Completer) this.arg3;
                // Tracing is read once, so endSection runs only when beginSection did and the
                // trace sections stay balanced.
                boolean tracing = TraceHelper.isEnabled();
                try {
                    if (tracing) {
                        Trace.beginSection(TraceHelper.sectionLabel(label));
                    }
                    try {
                        resultCallback.invoke();
                        Operation.State success = Operation.SUCCESS;
                        liveState.i(success);
                        completer.set(success);
                    } catch (Throwable th) {
                        liveState.i(new Operation.State.FAILURE(th));
                        completer.setException(th);
                    }
                } finally {
                    if (tracing) {
                        Trace.endSection();
                    }
                }
                return;
            // Finishes an uploaded outbox row. The handler, when present, merges the server
            // response into local data first. Then the row is marked DONE, the response text is
            // stored as serverRef and the error fields are cleared.
            case 5:
                SyncUploader syncUploader = (SyncUploader) this.owner;
                OutboxHandler resultHandler = (OutboxHandler) this.service;
                SyncQueueRow syncQueueRow = (SyncQueueRow) this.arg2;
                JsonObject request = (JsonObject) this.arg1;
                JsonObject response = (JsonObject) this.arg3;
                if (resultHandler != null) {
                    resultHandler.mergeRemote(syncQueueRow, request, response);
                }
                syncQueueRow.status = "DONE";
                syncQueueRow.serverRef = response.toString();
                syncQueueRow.errorCode = null;
                syncQueueRow.errorMessage = null;
                syncQueueRow.updatedAt = System.currentTimeMillis();
                // Every field is set before this single update, so the row is written once with
                // its final state.
                syncUploader.database.syncQueueDao().update(syncQueueRow);
                return;
            // Checks a backup before restore. It reads the file at the Uri with the password,
            // summarizes the current data only if the app has local data, and then posts contents,
            // summary and any failure to CustomerTask.
            default:
                RestoreManager backupWriter = (RestoreManager) this.owner;
                AppContainer backupContainer = (AppContainer) this.service;
                Context context = (Context) this.arg2;
                Uri uri = (Uri) this.arg1;
                char[] password = (char[]) this.arg3;
                BackupException failure = null;
                BackupResult contents = null;
                BackupSummary backupSummary;
                try {
                    // If readBackup succeeds but the summary step throws, contents is still passed
                    // on alongside the failure, and the summary is null.
                    contents = BackupManager.readBackup(new FileSinkOpener(context.getContentResolver(), uri), password);
                    backupSummary = backupContainer.hasLocalData() ? BackupSummary.read(new PosFunction(2, backupContainer)) : null;
                } catch (BackupException backupException) {
                    backupSummary = null;
                    failure = backupException;
                } catch (RuntimeException runtimeException) {
                    AppLogger.log(4, "Restore", "Backup check failed", runtimeException);
                    failure = new BackupException(3, "check failed", runtimeException);
                    backupSummary = null;
                }
                ((TaskExecutor) backupContainer.executors.mainThread).execute(new CustomerTask(backupWriter, failure, password, contents, backupSummary, uri, 4));
                return;
        }
    }

    /**
     * Generic constructor. The third parameter goes to arg2 and the fourth to arg1, so the
     * assignment order differs from the field order.
     */
    public ActionRunnable(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.taskId = i;
        this.owner = obj;
        this.service = obj2;
        this.arg2 = obj3;
        this.arg1 = obj4;
        this.arg3 = obj5;
    }

    /**
     * Same field mapping as the other generic constructor, with the string parameter typed and
     * stored as arg2.
     */
    public ActionRunnable(Object obj, String str, Object obj2, Object obj3, Object obj4, int i) {
        this.taskId = i;
        this.owner = obj;
        this.arg2 = str;
        this.service = obj2;
        this.arg1 = obj3;
        this.arg3 = obj4;
    }
}
