package lang;

/** The block a WorkManager worker hands to executeAsync. */
public interface SyncWork {
}
