package handles;

import cache.CacheEntry;
import store.EntryStore;

/** A handle to one entry of a store; kind says what the handle is for. */
public final class EntryHandle {
    public final int kind;
    public final EntryStore store;
    public final CacheEntry entry;

    public EntryHandle(int kind, EntryStore store, CacheEntry entry) {
        this.kind = kind;
        this.store = store;
        this.entry = entry;
    }
}
