package cache;

/** An entry of an {@link store.EntryStore}. */
public class CacheEntry {
}
