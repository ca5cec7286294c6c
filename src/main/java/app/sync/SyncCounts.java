/*
 * Holds the sync queue counts that SyncStateObserver shows on screen.
 */
package app.sync;

public final class SyncCounts {

    public int failedCount;

    public int pendingCount;

    public int problemCount;

    public int syncedCount;

    public int totalCount;
}
