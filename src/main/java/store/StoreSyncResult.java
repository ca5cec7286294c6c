package store;

import app.result.ApiError;

/**
 * The outcome of an outbox push (kind 0): operations applied (or duplicates), operations rejected
 * or in conflict, and the error that stopped the push, null when it ran to the end.
 */
public final class StoreSyncResult {
    public final int kind;
    public int primaryCount;
    public int secondaryCount;
    public ApiError failure;

    public StoreSyncResult(int kind) {
        this.kind = kind;
    }
}
