package store;

/** A store of {@link cache.CacheEntry} items; handles to its entries are made by CallbackInvoker 7. */
public class EntryStore {
}
