/*
 * Holds the outcome of a backup operation for BackupStateObserver: whether it worked, whether a
 * restart is needed, and the text to show.
 */
package backup.ui;

public final class BackupResult {
    public final boolean success;
    public final boolean restartRequired;
    public final String message;

    public BackupResult(boolean success, boolean restartRequired, String message) {
        this.success = success;
        this.restartRequired = restartRequired;
        this.message = message;
    }
}
