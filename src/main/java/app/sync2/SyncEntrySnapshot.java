package app.sync2;

import model.SyncQueueRow;

/**
 * The field names differ from the row columns: localId holds row.id, remoteId holds row.entityType
 * and key holds row.entityId.
 */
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

    public SyncEntrySnapshot(SyncQueueRow row, String message, boolean dirty) {
        this.localId = row.id;
        this.remoteId = row.entityType;
        this.key = row.entityId;
        this.status = row.status;
        this.variantKey = row.variantKey;
        this.label = row.label;
        this.message = message;
        this.attempts = row.attempts;
        this.updatedAt = row.updatedAt;
        this.dirty = dirty;
    }
}
