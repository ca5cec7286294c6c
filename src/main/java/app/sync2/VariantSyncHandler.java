/*
 * OutboxHandler for TransferTask records kept in the FragmentStore found in the SettingsHolder's
 * data field. Each of the three mark methods looks the record up by the queue row's entityId and
 * skips silently when it is missing. Otherwise it sets the sync state and error text, stamps
 * updatedAt and writes the record back. mergeRemote posts a SyncTask to the PosDatabase held in
 * the holder's owner field.
 */
package app.sync2;

import androidx.lifecycle.t0_2;

import com.taldavo.android.data.db.PosDatabase;

import app.db.query.FragmentStore;

import model.SyncQueueRow;
import model.TransferTask;

import app.receipt.ReceiptBuilder;

import money.Money;

import app.refund.SettingsHolder;

import time.Clock;

import app.customer.SyncTask;

public final class VariantSyncHandler implements OutboxHandler {

    public final SettingsHolder repository;

    public VariantSyncHandler(SettingsHolder repository) {
        this.repository = repository;
    }

    @Override
    public final void markPending(SyncQueueRow row) {
        String localId = row.entityId;
        SettingsHolder transferRepository = this.repository;
        FragmentStore fragmentStore = (FragmentStore) transferRepository.data;
        TransferTask task = fragmentStore.findRecordByKey(localId);
        if (task == null) {
            return;
        }
        task.syncState = "PENDING";
        task.syncError = null;
        ((Clock) transferRepository.clock).getClass();
        task.updatedAt = System.currentTimeMillis();
        fragmentStore.writeRecord(task);
    }

    @Override
    public final void markCancelled(SyncQueueRow row) {
        String localId = row.entityId;
        SettingsHolder transferRepository = this.repository;
        FragmentStore fragmentStore = (FragmentStore) transferRepository.data;
        TransferTask task = fragmentStore.findRecordByKey(localId);
        if (task == null) {
            return;
        }
        // Unlike product records, which fall back to LOCAL_ONLY, transfers end up CANCELLED.
        task.syncState = "CANCELLED";
        task.syncError = null;
        ((Clock) transferRepository.clock).getClass();
        task.updatedAt = System.currentTimeMillis();
        fragmentStore.writeRecord(task);
    }

    @Override
    public final void markFailed(SyncQueueRow row, String error, boolean conflict) {
        String localId = row.entityId;
        SettingsHolder transferRepository = this.repository;
        FragmentStore fragmentStore = (FragmentStore) transferRepository.data;
        TransferTask task = fragmentStore.findRecordByKey(localId);
        if (task == null) {
            return;
        }
        // conflict picks CONFLICT over FAILED, and the error text is stored in syncError.
        task.syncState = conflict ? "CONFLICT" : "FAILED";
        task.syncError = error;
        ((Clock) transferRepository.clock).getClass();
        task.updatedAt = System.currentTimeMillis();
        fragmentStore.writeRecord(task);
    }

    @Override
    public final void mergeRemote(SyncQueueRow row, json.JsonObject jsonObject, json.JsonObject jsonObject2) {
        String localId = row.entityId;
        SettingsHolder transferRepository = this.repository;
        ((Clock) transferRepository.clock).getClass();
        long currentTimeMillis = System.currentTimeMillis();
        s1.y_2 databaseHolder = (PosDatabase) transferRepository.owner;
        // Only jsonObject2 is applied, and jsonObject is ignored. The argument order here (time
        // before JSON) differs from the stock handler's SyncTask call.
        SyncTask applyTask = new SyncTask(transferRepository, localId, currentTimeMillis, jsonObject2, 2);
        databaseHolder.s(new t0_2(7, applyTask));
    }

    @Override
    public final String describe(SyncQueueRow row) {
        String localId = row.entityId;
        TransferTask task = ((FragmentStore) this.repository.data).findRecordByKey(localId);
        if (task == null) {
            return null;
        }
        // The label is refundNo, a middle dot, and the total formatted with the task's own
        // currencySymbol and decimals. It is null when the record is gone.
        return task.refundNo + " · " + new ReceiptBuilder(task.currencySymbol, task.decimals).formatAmount(new Money(task.decimals, task.total));
    }

    @Override
    public final boolean requiresRefresh() {
        // Always true, so the keep-local branch of ConflictResolutionTask accepts these entries as
        // dependents and cancels them along with their parent.
        return true;
    }

    @Override
    public final json.JsonObject prepareRequest(SyncQueueRow row, json.JsonObject jsonObject) {
        // Transfer uploads are sent exactly as queued.
        return jsonObject;
    }
}
