/*
 * Produces password-sealed backup archives of the database and turns such archives back into a
 * staged restore. createBackup clears a scratch folder and runs a WAL checkpoint. It then has
 * BackupSnapshotTask fill name-to-file and name-to-checksum maps there, and seals the database
 * key, file sums and summary as JSON with the password. Finally it writes manifest, sealed part
 * and files to the holder's stream and reads them back to verify. readBackup only opens and
 * summarizes an archive, while stageRestore writes its files into the staging folder, checks the
 * restored database and stores a marker plus the key for the next start.
 */
package com.taldavo.android.data.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import androidx.lifecycle.t0_2;

import exceptions.WrappedException;

import time.Clock;

import com.taldavo.android.data.db.PosDatabase;

import app.db.query.SplashStateHolder;

import json.JsonMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;

import n2.ConnectionHelper;

import util.ColorStops;

import app.log.AppLogger;

/**
 * Creates encrypted backups of the database and stages restores from them.
 */
public final class BackupManager {
    /**
     * Written as the manifest's app field of every backup this class creates.
     */
    private static final String APP_ID = "com.taldavo.android.backup";

    /**
     * Recorded in every manifest and passed with the salt to ConnectionHelper.encrypt when
     * sealing.
     */
    private static final int KDF_ITERATIONS = 200_000;

    /**
     * Name under which keyStore holds the database key that createBackup copies into each backup's
     * sealed part.
     */
    static final String KEY_DB_PASSPHRASE = "db_passphrase";

    /**
     * Serializes the secret part to JSON before it is sealed.
     */
    public static final JsonMapper gson = new JsonMapper();

    public final File databaseFile;
    public final File backupDir;
    /**
     * Source of the database key; a WrappedException from its load is handled the same as a
     * missing key.
     */
    public final ColorStops keyStore;
    /**
     * Reads the summary of a staged database using the key taken from the backup.
     */
    public final BackupVerifier restoreStore;
    /**
     * Provides the staging folder, the pending marker file and the secure store that keeps the
     * restore key.
     */
    public final RestoreInstaller stagingArea;

    public final Clock clock;

    /**
     * Fixed to "1.0.0" by the constructor and copied into each manifest.
     */
    public final String appVersion;

    /**
     * Supplies the random 16-byte salt and 12-byte IV of each backup.
     */
    public final SecureRandom random = new SecureRandom();

    public BackupManager(File databaseFile, File backupDir, ColorStops keyStore, BackupVerifier restoreStore, RestoreInstaller stagingArea) {
        this.databaseFile = databaseFile;
        this.backupDir = backupDir;
        this.keyStore = keyStore;
        this.restoreStore = restoreStore;
        this.stagingArea = stagingArea;
        clock = Clock.SYSTEM;
        appVersion = "1.0.0";
    }

    /**
     * Copies a file while hashing what it copies, in one pass, then records
     * the copy and its size and SHA-256 under {@code name}.
     */
    public static void copyAndHash(File source, File target, String name, LinkedHashMap<String, File> entries, LinkedHashMap<String, BackupFile$FileSum> sums) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // Each 64 KiB chunk is hashed and written before the next read, so the digest covers
        // exactly the bytes written and the file is read once.
        byte[] buf = new byte[64 * 1024];
        long size = 0;
        try (FileInputStream input = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream(target)) {
            while (true) {
                int n = input.read(buf);
                // read returns -1 at end of file, which ends the loop.
                if (n <= 0) {
                    break;
                }
                digest.update(buf, 0, n);
                outputStream.write(buf, 0, n);
                size += n;
            }
            // Forces the copy onto storage before its entry is recorded.
            outputStream.getFD().sync();
        } catch (IOException e2) {
            throw new UncheckedIOException(e2);
        }
        // Both maps change only after a complete copy; an IOException leaves them untouched and
        // surfaces as UncheckedIOException. A repeated name replaces the earlier value but keeps
        // its original position in the LinkedHashMap.
        entries.put(name, target);
        sums.put(name, new BackupFile$FileSum(size, BackupFiles.toHex(digest.digest())));
    }

    public static long totalSize(BackupFile$Opened opened) {
        long total = 0;
        // Sums the sizes declared in the sealed checksum map; an archive listing no files gives 0.
        for (BackupFile$FileSum fileSum : opened.secret.files.values()) {
            total += fileSum.size;
        }
        return total;
    }

    /**
     * The default file name prefix: "taldavo-{till}-".
     */
    public static String backupFileName(String deviceCode) {
        // Example: " Till 3-A " becomes "Till3A" and gives "taldavo-Till3A-". A null code, or one
        // with nothing left after stripping, gives "till".
        String sanitized = (deviceCode != null ? deviceCode.trim() : "").replaceAll("[^A-Za-z0-9_]", "");
        String till = sanitized.isEmpty() ? "till" : sanitized;
        return "taldavo-" + till + "-";
    }

    /**
     * Decrypts and checks a backup file <b>without staging it</b>,
     * returning what is inside.
     */
    public static BackupResult readBackup(FileSinkOpener source, char[] password) throws BackupException {
        try {
            // For reading, the opener carries a ContentResolver in resolver and the backup's Uri
            // in folder.
            InputStream stream = ((ContentResolver) source.resolver).openInputStream((Uri) source.folder);
            if (stream == null) {
                throw new IOException("Cannot read the backup file");
            }
            BackupResult result;
            try {
                // On failure the stream is closed and any close error is attached as suppressed
                // before rethrowing; on success it is closed before the result is returned.
                result = summarize(BackupFiles.open(stream, password, new NoopSink()));
            } catch (Throwable th) {
                try {
                    stream.close();
                } catch (Throwable suppressed) {
                    th.addSuppressed(suppressed);
                }
                throw th;
            }
            stream.close();
            return result;
        } catch (IOException e) {
            // Read failures, including a null stream from the resolver, become code 5.
            throw new BackupException(5, "Backup could not be read", e);
        }
    }

    public static BackupResult summarize(BackupFile$Opened opened) {
        BackupSummary summary = opened.secret.summary;
        // A sealed part without a summary yields an empty BackupSummary instead of null.
        if (summary == null) {
            summary = new BackupSummary();
        }
        return new BackupResult(opened.manifest.createdAt, summary, totalSize(opened));
    }

    /**
     * Copies the database, seals it with the password into the holder's
     * output, then reads it back to check it.
     */
    public final BackupResult createBackup(PosDatabase database, SplashStateHolder resultHolder, char[] password) throws BackupException {
        // A password under 8 characters fails with code 6 before the key or the disk is touched.
        if (password.length < 8) {
            throw new BackupException(6, "Backup password too short", null);
        }
        byte[] dbKey = null;
        try {
            // A load failure is swallowed, so it and a null key both end as code 5.
            dbKey = keyStore.load(KEY_DB_PASSPHRASE);
        } catch (WrappedException ignored) {
        }
        if (dbKey == null) {
            throw new BackupException(5, "Database key unavailable", null);
        }
        File staging = new File(backupDir, "create");
        // Removes leftovers of an earlier run; the finally below removes the folder again on every
        // exit.
        RestoreInstaller.deleteRecursively(staging);
        try {
            try {
                RestoreInstaller.ensureDirectory(staging);
                // Example: a 40 MiB database and a 2 MiB WAL need 43 MiB usable, the extra 1 MiB
                // (1048576 bytes) being margin. A missing WAL file counts as 0 bytes.
                long needed = databaseFile.length() + new File(databaseFile.getPath() + "-wal").length();
                if (staging.getUsableSpace() < needed + 1048576) {
                    throw new BackupException(5, "Not enough free space for a backup copy", null);
                }
                // A TRUNCATE checkpoint moves WAL content into the main file and empties the WAL
                // before the copy is taken.
                Cursor c = database.r("PRAGMA wal_checkpoint(TRUNCATE)");
                try {
                    // Step through the checkpoint's result so it runs to the end.
                    while (c.moveToNext()) {
                    }
                } catch (Throwable th) {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable suppressed) {
                            th.addSuppressed(suppressed);
                        }
                    }
                    throw th;
                }
                c.close();
                LinkedHashMap<String, File> files = new LinkedHashMap<>();
                LinkedHashMap<String, BackupFile$FileSum> fileSums = new LinkedHashMap<>();
                final BackupSummary summary;
                try {
                    BackupSnapshotTask snapshot = new BackupSnapshotTask(this, staging, files, fileSums, database);
                    // The summary returned through database.s fills both the manifest and the
                    // sealed part.
                    summary = (BackupSummary) database.s(new t0_2(8, snapshot));
                } catch (UncheckedIOException e3) {
                    // Unwraps the IOException so the catch below reports it as code 5.
                    throw e3.getCause();
                }
                BackupFile$Manifest manifest = new BackupFile$Manifest();
                manifest.app = APP_ID;
                manifest.format = 1;
                // A summary schema version of 0 or less is recorded as 10.
                manifest.schemaVersion = summary.schemaVersion > 0 ? summary.schemaVersion : 10;
                manifest.appVersion = appVersion;
                clock.getClass();
                manifest.createdAt = System.currentTimeMillis();
                manifest.iterations = KDF_ITERATIONS;
                byte[] salt = new byte[16];
                random.nextBytes(salt);
                manifest.salt = Base64.encodeToString(salt, Base64.NO_WRAP);
                byte[] iv = new byte[12];
                random.nextBytes(iv);
                manifest.iv = Base64.encodeToString(iv, Base64.NO_WRAP);
                BackupFile$Secret secret = new BackupFile$Secret();
                secret.dbKey = Base64.encodeToString(dbKey, Base64.NO_WRAP);
                secret.files = fileSums;
                secret.summary = summary;
                // The JSON bytes hold the base64 key, the file sums and the summary; the finally
                // zeroes them whether or not sealing succeeds.
                byte[] plain = gson.e(secret).getBytes(StandardCharsets.UTF_8);
                byte[] sealed;
                try {
                    // Every manifest field is set before this call, because authenticatedData() is
                    // taken from the manifest here and passed with the plaintext.
                    sealed = ConnectionHelper.encrypt(password, BackupFiles.decodeBase64(manifest.salt), manifest.iterations, BackupFiles.decodeBase64(manifest.iv), manifest.authenticatedData(), plain);
                } catch (GeneralSecurityException e) {
                    throw new BackupException(5, "Backup could not be sealed", e);
                } finally {
                    Arrays.fill(plain, (byte) 0);
                }
                // The output is closed on both the success and the failure path.
                OutputStream out = resultHolder.openBackupOutputStream();
                try {
                    BackupFiles.write(out, manifest, sealed, files);
                } catch (Throwable th) {
                    try {
                        out.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
                out.close();
                BackupResult result;
                try {
                    // Reads the written archive back with the same password; a BackupException
                    // here becomes code 3, an IOException code 5.
                    InputStream check = resultHolder.openBackupInput();
                    try {
                        result = summarize(BackupFiles.open(check, password, new NoopSink()));
                    } catch (Throwable th) {
                        try {
                            check.close();
                        } catch (Throwable suppressed) {
                            th.addSuppressed(suppressed);
                        }
                        throw th;
                    }
                    check.close();
                } catch (BackupException e) {
                    throw new BackupException(3, "The written backup did not read back correctly", e);
                }
                AppLogger.info("Backup", "Backup written and checked: " + summary.sales + " sales, " + result.totalBytes + " bytes");
                return result;
            } catch (IOException e4) {
                throw new BackupException(5, "Backup could not be written", e4);
            }
        } finally {
            // Runs on every exit: the key copy is zeroed and the scratch folder deleted.
            Arrays.fill(dbKey, (byte) 0);
            RestoreInstaller.deleteRecursively(staging);
        }
    }

    /**
     * Checks a backup of this till and stages it to replace the database
     * on startup.
     */
    public final BackupResult stageRestore(FileSinkOpener source, char[] password, String previousDeviceId, String actorId, String actorName) throws BackupException {
        // Discards any earlier staged restore before new files are written.
        stagingArea.discardStagedRestore();
        File staging = stagingArea.stagingDir();
        boolean ok = false;
        try {
            try {
                RestoreInstaller.ensureDirectory(staging);
                InputStream input = ((ContentResolver) source.resolver).openInputStream((Uri) source.folder);
                if (input == null) {
                    throw new IOException("Cannot read the backup file");
                }
                BackupFile$Opened opened;
                try {
                    // With this manager as resolver, the sink writes "db-wal" as the database name
                    // plus "-wal" and any other name as the database file name, both inside
                    // staging.
                    opened = BackupFiles.open(input, password, new FileSinkOpener(this, staging));
                } catch (Throwable th) {
                    try {
                        input.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
                input.close();
                // The key from the sealed part is zeroed by the inner finally on every exit.
                byte[] dbKey = BackupFiles.decodeBase64(opened.secret.dbKey);
                try {
                    BackupSummary summary = restoreStore.readSummary(new File(staging, databaseFile.getName()), dbKey);
                    // Versions above 10 fail with code 4; 10 is also the version createBackup
                    // records when the summary gives none.
                    if (summary.schemaVersion > 10) {
                        throw new BackupException(4, "Backup database is newer", null);
                    }
                    RestoreInstaller.Marker marker = new RestoreInstaller.Marker();
                    marker.backupCreatedAt = opened.manifest.createdAt;
                    marker.backupDeviceId = summary.deviceId;
                    marker.backupDeviceCode = summary.deviceCode;
                    marker.previousDeviceId = previousDeviceId;
                    marker.actorId = actorId;
                    marker.actorName = actorName;
                    marker.sales = summary.sales;
                    marker.unsyncedSales = summary.unsyncedSales;
                    clock.getClass();
                    marker.stagedAt = System.currentTimeMillis();
                    // The key is stored before the marker is written with state "staged".
                    stagingArea.secureStore.store("restore_db_passphrase", dbKey);
                    marker.state = "staged";
                    RestoreInstaller.writeMarker(stagingArea.pendingMarkerFile(), marker);
                    // ok is set only after the marker is written; any earlier exit, by exception
                    // included, makes the outer finally discard the staging.
                    ok = true;
                    AppLogger.info("Backup", "Backup checked and staged (" + summary.sales + " sales); applied at next start");
                    return new BackupResult(opened.manifest.createdAt, summary, totalSize(opened));
                } finally {
                    Arrays.fill(dbKey, (byte) 0);
                }
            } catch (IOException e) {
                // Staging failures from I/O become code 5.
                throw new BackupException(5, "Backup could not be staged", e);
            }
        } finally {
            // Drop whatever was staged when staging did not finish.
            if (!ok) {
                stagingArea.discardStagedRestore();
            }
        }
    }

}
