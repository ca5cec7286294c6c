/*
 * Immutable snapshot of a SyncQueueRow plus a caller-supplied message and dirty flag, copied field
 * by field in the constructor.
 */
package app.sync2;

import model.SyncQueueRow;

public final class SyncEntrySnapshot {
    public final String localId;
    public final String remoteId;
    public final String key;
    public final String status;
    public final String variantKey;
    public final String label;
    public final String message;
    public final int attempts;
    public final long updatedAt;
    public final boolean dirty;
    /** The row's entity type, entity id and error code under their own names. */
    public final String entityType;
    public final String entityId;
    public final String errorCode;

    public SyncEntrySnapshot(SyncQueueRow row, String message, boolean dirty) {
        // Several fields copy the same source: remoteId and entityType both hold row.entityType,
        // key and entityId both hold row.entityId, and variantKey and errorCode both hold
        // row.errorCode. label holds row.opType.
        this.localId = row.opId;
        this.remoteId = row.entityType;
        this.key = row.entityId;
        this.status = row.status;
        this.variantKey = row.errorCode;
        this.label = row.opType;
        this.message = message;
        this.attempts = row.retryCount;
        this.updatedAt = row.updatedAt;
        this.dirty = dirty;
        this.entityType = row.entityType;
        this.entityId = row.entityId;
        this.errorCode = row.errorCode;
    }
}
