/*
 * Checks that an SQLCipher database file opens with the given passphrase, passes the page HMAC
 * check and quick_check, and contains the four expected tables, then reads its BackupSummary.
 * Every failure surfaces as a BackupException with code DAMAGED or NOT_A_BACKUP. The database is
 * closed whenever it was opened.
 */
package com.taldavo.android.data.backup;

import android.database.Cursor;

import app.db.PosDatabaseFactory;

import app.log.AppLogger;

import java.io.File;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public final class BackupVerifier {

    public BackupSummary readSummary(File databaseFile, byte[] passphrase) throws BackupException {
        // The native library is loaded before opening; an open failure, such as a wrong
        // passphrase, arrives as a RuntimeException and is reported as DAMAGED.
        PosDatabaseFactory.loadNativeLibrary();
        SQLiteDatabase database;
        try {
            database = SQLiteDatabase.openDatabase(databaseFile.getPath(), passphrase, null, 0, null, null);
        } catch (RuntimeException failure) {
            throw new BackupException(BackupException.Code.DAMAGED, "Backup database cannot be opened", failure);
        }
        try {
            try (Cursor integrity = database.rawQuery("PRAGMA cipher_integrity_check", new String[0])) {
                // Any row returned here names a page that failed verification.
                if (integrity.moveToFirst()) {
                    AppLogger.error("Backup", "cipher_integrity_check: " + integrity.getString(0));
                    throw new BackupException(BackupException.Code.DAMAGED, "Backup pages fail their HMAC check", null);
                }
            }
            try (Cursor quick = database.rawQuery("PRAGMA quick_check", new String[0])) {
                // A healthy database returns a single row reading ok; no row or any other text
                // counts as damage.
                if (!quick.moveToFirst() || !"ok".equalsIgnoreCase(quick.getString(0))) {
                    throw new BackupException(BackupException.Code.DAMAGED, "Backup database fails quick_check", null);
                }
            }
            try (Cursor master = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' " +
                    "AND name IN ('room_master_table', 'store_config', 'sale', 'sync_queue')",
                new String[0]
            )) {
                // All four table names must be present; a count below 4 means some other SQLite
                // database and is reported as NOT_A_BACKUP.
                if (!master.moveToFirst() || master.getInt(0) != 4) {
                    throw new BackupException(BackupException.Code.NOT_A_BACKUP, "Not a Corvana till database", null);
                }
            }
            return BackupSummary.read(new PosFunction(1, database));
        } catch (RuntimeException failure) {
            throw new BackupException(BackupException.Code.DAMAGED, "Backup database unreadable", failure);
        } finally {
            database.close();
        }
    }
}
