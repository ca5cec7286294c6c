package store;

import com.google.android.material.datepicker.c_2;

/**
 * The outcome of an outbox push (kind 0): operations applied (or duplicates), operations rejected
 * or in conflict, and the error that stopped the push, null when it ran to the end.
 */
public final class StoreSyncResult {
    public final int kind;
    public int primaryCount;
    public int secondaryCount;
    public c_2 failure;

    public StoreSyncResult(int kind) {
        this.kind = kind;
    }
}
