package prefs;

import com.taldavo.android.data.db.PosDatabase;

import java.util.UUID;

import json.JsonMapper;
import json.JsonValue;
import model.SyncQueueRow;

/**
 * The outbox writer: queues an operation on a local entity for the next push, as a PENDING row of
 * sync_queue. A still-PENDING operation of the same entity and type takes the new payload instead
 * of a second row; once it is being sent or done, a new row is queued.
 */
public final class PreferenceStore {

    public static final JsonMapper JSON = new JsonMapper();

    public final PosDatabase database;

    public PreferenceStore(PosDatabase database) {
        this.database = database;
    }

    /**
     * Queues the operation; dependsOn is the op id that must be DONE before this one is sent.
     * Returns the queued row.
     */
    public SyncQueueRow enqueue(String entityType, String entityId, String opType, Object payload, String dependsOn) {
        long now = System.currentTimeMillis();
        SyncQueueRow row = database.paymentDao().findOperationByKeys(entityType, entityId, opType);
        if (row == null || !"PENDING".equals(row.status)) {
            row = new SyncQueueRow();
            row.opId = UUID.randomUUID().toString();
            row.entityType = entityType;
            row.entityId = entityId;
            row.opType = opType;
            row.createdAt = now;
            row.retryCount = 0;
        }
        row.payload = toJson(payload);
        row.dependsOn = dependsOn;
        row.status = "PENDING";
        row.nextAttemptAt = now;
        row.errorCode = null;
        row.errorMessage = null;
        row.updatedAt = now;
        database.paymentDao().enqueueOperation(row);
        return row;
    }

    /** The name the catalog uses for {@link #enqueue}. */
    public SyncQueueRow enqueueSyncOp(String entityType, String entityId, String opType, Object payload, String dependsOn) {
        return enqueue(entityType, entityId, opType, payload, dependsOn);
    }

    /**
     * Replaces the payload of a queued operation and sends it again: back to PENDING, due now, with
     * its attempts and error cleared.
     */
    public void applyRemote(SyncQueueRow row, Object payload) {
        long now = System.currentTimeMillis();
        row.payload = toJson(payload);
        row.status = "PENDING";
        row.retryCount = 0;
        row.nextAttemptAt = now;
        row.errorCode = null;
        row.errorMessage = null;
        row.serverRef = null;
        row.updatedAt = now;
        database.paymentDao().enqueueOperation(row);
    }

    /** The name the catalog uses for {@link #applyRemote}: the queued create takes the edited payload. */
    public void completeTask(SyncQueueRow row, Object payload) {
        applyRemote(row, payload);
    }

    /**
     * Gives a still-PENDING queued operation the new payload. False when the row has left PENDING
     * (being sent or done), so the caller queues a new one.
     */
    public boolean replacePayload(SyncQueueRow row, Object payload) {
        if (!"PENDING".equals(row.status)) {
            return false;
        }
        row.payload = toJson(payload);
        row.updatedAt = System.currentTimeMillis();
        database.paymentDao().enqueueOperation(row);
        return true;
    }

    private static String toJson(Object payload) {
        if (payload instanceof String) {
            return (String) payload;
        }
        if (payload instanceof JsonValue || payload instanceof com.google.gson.JsonElement) {
            return payload.toString();
        }
        return JSON.toJson(payload);
    }
}
