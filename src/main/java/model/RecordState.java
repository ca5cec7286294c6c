/*
 * Mutable record of an item's metadata, payload and sync bookkeeping (syncState, syncedAt,
 * retryCount, lastError). It defaults to state active, syncState SYNCED and location BACKEND, so a
 * fresh instance is not local-only.
 */
package model;

public final class RecordState {
    public String key = "";
    public String name = "";
    public String path = "";
    public String hash = "";
    public String mime = "";
    public String tag = "";
    public String label = "";
    public String state = "active";
    public String note = "";
    public String syncState = "SYNCED";
    public long createdAt;
    public long updatedAt;
    public long syncedAt;
    public String checksum;
    public String owner;
    public String remoteId;
    public int retryCount;
    public String lastError;
    public String payload;
    public String summary = "";
    public boolean dirty;
    public String location = "BACKEND";

    /**
     * True only when location is exactly LOCAL and owner is null; the constant-first equals keeps
     * a null location from throwing.
     */
    public final boolean isLocalOnly() {
        return "LOCAL".equals(location) && owner == null;
    }
}
