/*
 * OutboxHandler whose behaviour is chosen by kind: 0 works on RecordState records through a
 * ProductSaver target, and any other value works on StockAdjustmentEntry records through an
 * AdjustResult target. The target must therefore match kind, or the cast in each method fails.
 * Each status method loads the local record by the queue row's entityId and returns quietly if
 * none exists. Otherwise it sets the record's sync state and error text, stamps updatedAt and
 * saves it. mergeRemote hands server JSON to a job posted to the target's database, while
 * prepareRequest and describe shape the upload body and a readable label.
 */
package app.sync2;

import androidx.lifecycle.t0_2;

import com.taldavo.android.data.catalog.CatalogTaskJob;
import com.taldavo.android.data.catalog.ProductSaver;

import app.db.query.ConnectionDispatch;
import app.db.query.SyncActionHelper;
import app.db.query.UserPasswordDialogBinding;

import model.RecordState;
import model.StockAdjustmentEntry;
import model.SyncQueueRow;

import app.util3.Discount;

import app.stock.AdjustResult;

import app.customer.SyncTask;

public final class ProductSyncHandler implements OutboxHandler {

    /**
     * 0 selects the ProductSaver branch in every method, and any other value selects the
     * AdjustResult branch.
     */
    public final int kind;
    /**
     * Holds either a ProductSaver or an AdjustResult, cast again on each call.
     */
    public final Object target;

    public ProductSyncHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void markPending(SyncQueueRow row) {
        switch (this.kind) {
            case 0:
                ProductSaver productSaver = (ProductSaver) this.target;
                String localId = row.entityId;
                UserPasswordDialogBinding userPasswordDialogBinding = productSaver.dao;
                RecordState recordState = userPasswordDialogBinding.findUser(localId);
                if (recordState == null) {
                    return;
                }
                recordState.syncState = "PENDING";
                // Clears the slot where markFailed stores the error text.
                recordState.payload = null;
                // The clock is only null-checked; the timestamp comes from
                // System.currentTimeMillis.
                productSaver.clock.getClass();
                recordState.updatedAt = System.currentTimeMillis();
                userPasswordDialogBinding.saveUser(recordState);
                return;
            default:
                AdjustResult adjustResult = (AdjustResult) this.target;
                String localId2 = row.entityId;
                SyncActionHelper syncActionHelper = adjustResult.helper;
                StockAdjustmentEntry readForUpdate = syncActionHelper.loadByKey(localId2);
                if (readForUpdate == null) {
                    return;
                }
                readForUpdate.syncState = "PENDING";
                readForUpdate.syncError = null;
                adjustResult.clock.getClass();
                readForUpdate.updatedAt = System.currentTimeMillis();
                // Stock entries are saved through a9.d_2.Q with a ConnectionDispatch built on the
                // helper, rather than by a direct dao call.
                a9.d_2.Q((s1.y_2) syncActionHelper.primary, false, true, new ConnectionDispatch(syncActionHelper, readForUpdate, 0));
                return;
        }
    }

    @Override
    public final void markCancelled(SyncQueueRow row) {
        switch (this.kind) {
            case 0:
                ProductSaver productSaver = (ProductSaver) this.target;
                String localId = row.entityId;
                UserPasswordDialogBinding userPasswordDialogBinding = productSaver.dao;
                RecordState recordState = userPasswordDialogBinding.findUser(localId);
                if (recordState == null) {
                    return;
                }
                // A cancelled product returns to LOCAL_ONLY, while a stock adjustment below
                // becomes CANCELLED.
                recordState.syncState = "LOCAL_ONLY";
                recordState.payload = null;
                productSaver.clock.getClass();
                recordState.updatedAt = System.currentTimeMillis();
                userPasswordDialogBinding.saveUser(recordState);
                return;
            default:
                AdjustResult adjustResult = (AdjustResult) this.target;
                String localId2 = row.entityId;
                SyncActionHelper syncActionHelper = adjustResult.helper;
                StockAdjustmentEntry readForUpdate = syncActionHelper.loadByKey(localId2);
                if (readForUpdate == null) {
                    return;
                }
                readForUpdate.syncState = "CANCELLED";
                readForUpdate.syncError = null;
                adjustResult.clock.getClass();
                readForUpdate.updatedAt = System.currentTimeMillis();
                a9.d_2.Q((s1.y_2) syncActionHelper.primary, false, true, new ConnectionDispatch(syncActionHelper, readForUpdate, 0));
                return;
        }
    }

    @Override
    public final void markFailed(SyncQueueRow row, String error, boolean conflict) {
        switch (this.kind) {
            case 0:
                ProductSaver productSaver = (ProductSaver) this.target;
                String localId = row.entityId;
                UserPasswordDialogBinding userPasswordDialogBinding = productSaver.dao;
                RecordState recordState = userPasswordDialogBinding.findUser(localId);
                if (recordState == null) {
                    return;
                }
                // conflict picks CONFLICT over FAILED, and the error text is kept in payload
                // either way.
                recordState.syncState = conflict ? "CONFLICT" : "FAILED";
                recordState.payload = error;
                productSaver.clock.getClass();
                recordState.updatedAt = System.currentTimeMillis();
                userPasswordDialogBinding.saveUser(recordState);
                return;
            default:
                AdjustResult adjustResult = (AdjustResult) this.target;
                String localId2 = row.entityId;
                SyncActionHelper syncActionHelper = adjustResult.helper;
                StockAdjustmentEntry readForUpdate = syncActionHelper.loadByKey(localId2);
                if (readForUpdate == null) {
                    return;
                }
                // Same choice as the product branch, with the error stored in syncError.
                readForUpdate.syncState = conflict ? "CONFLICT" : "FAILED";
                readForUpdate.syncError = error;
                adjustResult.clock.getClass();
                readForUpdate.updatedAt = System.currentTimeMillis();
                a9.d_2.Q((s1.y_2) syncActionHelper.primary, false, true, new ConnectionDispatch(syncActionHelper, readForUpdate, 0));
                return;
        }
    }

    @Override
    public final void mergeRemote(SyncQueueRow row, json.JsonObject jsonObject, json.JsonObject jsonObject2) {
        switch (this.kind) {
            case 0:
                ProductSaver productSaver = (ProductSaver) this.target;
                String localId = row.entityId;
                productSaver.clock.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                s1.y_2 databaseHolder = productSaver.database;
                // Both JSON objects go to the job, jsonObject2 ahead of jsonObject, and one
                // timestamp covers the whole merge.
                CatalogTaskJob catalogTaskJob = new CatalogTaskJob(productSaver, localId, jsonObject2, jsonObject, currentTimeMillis);
                databaseHolder.getClass();
                databaseHolder.s(new t0_2(7, catalogTaskJob));
                return;
            default:
                AdjustResult adjustResult = (AdjustResult) this.target;
                String localId2 = row.entityId;
                adjustResult.clock.getClass();
                long currentTimeMillis2 = System.currentTimeMillis();
                // Only jsonObject2 reaches the stock task; jsonObject is not used in this branch.
                SyncTask applyTask = new SyncTask(adjustResult, localId2, jsonObject2, currentTimeMillis2, 6);
                adjustResult.database.s(new t0_2(7, applyTask));
                return;
        }
    }

    @Override
    public final json.JsonObject prepareRequest(SyncQueueRow row, json.JsonObject jsonObject) {
        switch (this.kind) {
            case 0:
                // Product uploads are sent exactly as queued.
                return jsonObject;
            default:
                AdjustResult adjustResult = (AdjustResult) this.target;
                adjustResult.getClass();
                json.JsonObject request = jsonObject.a();
                jsonmap.ParamMap paramMap = request.g;
                // Without a server product id, resolve it from the local variant; give up if that fails.
                if (!paramMap.containsKey("productId")) {
                    // A missing localVariantId key becomes an empty string, which skips the lookup
                    // and ends in null.
                    String localVariantId = paramMap.containsKey("localVariantId") ? request.l("localVariantId").g() : "";
                    Discount discount = localVariantId.isEmpty() ? null : adjustResult.database.discountDao().findByLocalId(localVariantId);
                    // null means no request can be built. For example, this happens when the
                    // variant row exists but has no productServerId.
                    if (discount == null || discount.productServerId == null) {
                        return null;
                    }
                    request.j("productId", discount.productServerId);
                    // variantId is added only when variantKey is non-null and non-empty.
                    if (discount.variantKey != null && !discount.variantKey.isEmpty()) {
                        request.j("variantId", discount.variantKey);
                    }
                }
                // The local id key is removed on every non-null path, including when productId was
                // already present.
                paramMap.remove("localVariantId");
                return request;
        }
    }

    @Override
    public final String describe(SyncQueueRow row) {
        switch (this.kind) {
            case 0:
                ProductSaver productSaver = (ProductSaver) this.target;
                String localId = row.entityId;
                UserPasswordDialogBinding userPasswordDialogBinding = productSaver.dao;
                RecordState recordState = userPasswordDialogBinding.findUser(localId);
                if (recordState == null) {
                    return null;
                }
                // The label is the record's path followed by its name in parentheses, or null when
                // the record is gone.
                return recordState.path + " (" + recordState.name + ")";
            default:
                AdjustResult adjustResult = (AdjustResult) this.target;
                String localId2 = row.entityId;
                StockAdjustmentEntry entry = adjustResult.helper.loadByKey(localId2);
                if (entry == null) {
                    return null;
                }
                // Positive deltas get an explicit plus sign: 5 gives "+5", -3 gives "-3", and 0
                // gives "0".
                return entry.productName + " · " + (entry.delta > 0L ? "+" : "") + entry.delta;
        }
    }
}
