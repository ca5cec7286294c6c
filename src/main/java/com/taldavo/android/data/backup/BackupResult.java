package com.taldavo.android.data.backup;

/**
 * What a backup holds: its creation time, its summary and the size of the
 * files inside it.
 */
public final class BackupResult {
    /**
     * Taken from the manifest, which createBackup fills from System.currentTimeMillis, so it is in
     * epoch milliseconds.
     */
    public final long createdAt;

    public final BackupSummary summary;

    /** Total size of the files inside the backup, in bytes. */
    public final long totalBytes;

    public BackupResult(long createdAt, BackupSummary summary, long totalBytes) {
        this.createdAt = createdAt;
        this.summary = summary;
        this.totalBytes = totalBytes;
    }
}
