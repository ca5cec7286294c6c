package housekeeping;

import app.db.query.AuditAndStockAction;
import app.db.query.CsvExportHelper;
import app.db.query.DeleteFinishedSyncOpsTask;
import app.db.query.SnackbarManager;
import app.log.AppLogger;
import app.refund.SettingsHolder;
import app.session.SettingKey;
import app.util.DatabaseUtils;

import android.database.Cursor;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.concurrent.TimeUnit;

public final class Housekeeper {
    /**
     * Finished upload entries older than this are deleted; 30 days is 2,592,000,000 ms.
     */
    public static final long UPLOAD_RETENTION_MS = TimeUnit.DAYS.toMillis(30);
    public static final long AUDIT_RETENTION_MS  = TimeUnit.DAYS.toMillis(180);
    public static final long AUDIT_ARCHIVE_MS    = TimeUnit.DAYS.toMillis(730);
    public static final long DAILY_INTERVAL_MS   = TimeUnit.HOURS.toMillis(24);
    public final PosDatabase database;
    public final SettingsHolder settings;
    public Housekeeper(PosDatabase database, SettingsHolder settings) {
        this.database = database;
        this.settings = settings;
    }
    /**
     * Executes a SQLite maintenance statement and drains any rows it returns.
     *
     * <p>Runtime exceptions are caught, logged and swallowed.
     *
     * @param sql SQLite maintenance statement.
     */
    public final void runQuery(String sql) {
        // Try-with-resources closes the cursor even when stepping it throws.
        try (Cursor cursor = database.getOpenHelper().getWritableDatabase().query(sql)) {
            while (cursor.moveToNext()) {
                // Drain maintenance output.
            }
        } catch (RuntimeException exception) {
            AppLogger.error("Housekeeping",
                    sql + " failed: " + exception.getMessage());
        }
    }
    /**
     * Removes old finished upload entries and old audit entries, runs the SQLite maintenance
     * PRAGMAs and records the current timestamp as the last maintenance run.
     */
    public final void runHousekeeping() {
        // With nowMs = 1,000,000,000,000, the upload cutoff is 1,000,000,000,000 − 2,592,000,000 =
        // 997,408,000,000.
        long nowMs = System.currentTimeMillis();
        SnackbarManager paymentDao = database.getPaymentDao();
        // Exceptions from perform are not caught, so a failed delete ends the run before the
        // timestamp is saved.
        int finishedUploadsRemoved = (Integer) DatabaseUtils.perform((PosDatabase_Impl) paymentDao.database,
                false, true, new DeleteFinishedSyncOpsTask(nowMs - UPLOAD_RETENTION_MS));
        CsvExportHelper brandDao = database.getBrandDao();
        // Two cutoffs are passed here: one 180 days back and one 730 days back.
        int auditRowsRemoved = (Integer) DatabaseUtils.perform((PosDatabase_Impl) brandDao.database,
                false, true, new AuditAndStockAction(nowMs - AUDIT_RETENTION_MS, nowMs - AUDIT_ARCHIVE_MS, 0));
        // The deletes above are done first, so the checkpoint moves their changes into the main
        // file and TRUNCATE resets the WAL to zero bytes.
        runQuery("PRAGMA optimize");
        runQuery("PRAGMA wal_checkpoint(TRUNCATE)");
        // The saved value is the start time, not the finish time.
        settings.setSetting(SettingKey.MAINTENANCE_LAST_RUN, Long.toString(nowMs));
        AppLogger.info("Housekeeping",
                "Housekeeping: removed " + finishedUploadsRemoved
                + " finished upload entries and " + auditRowsRemoved
                + " old audit entries in " + (System.currentTimeMillis() - nowMs) + " ms");
    }
}
