/*
 * Creates backups of the PosDatabase through BackupManager, keeps the backup password in
 * secureStore, stages restores, prepares an undo of the last restore, and prunes old automatic
 * backups. runAutomaticBackup checks the auto settings and the 20-hour interval, reads the
 * password, and creates a timestamped file in the chosen document tree. It then records the result
 * and prunes, leaving its outcome in BACKUP_LAST_ERROR. Every created backup passes through
 * recordBackupCreated, which stores the BACKUP_LAST_AT value that the next interval check reads.
 * undoRestore turns the kept previous data into a staged restore, so
 * RestoreInstaller.applyStagedRestore installs it like any other restore.
 */
package com.taldavo.android.data.backup;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.taldavo.android.data.db.PosDatabase;

import app.db.query.DatabaseBootstrap;
import app.db.query.SplashStateHolder;

import exceptions.WrappedException;

import app.log.AppLogger;

import util.ColorStops;

import app.session.AuditLogger;
import app.session.SettingKey;

import app.refund.SettingsHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class BackupController {

    /**
     * Minimum gap between automatic backups: 20 hours, or 72,000,000 ms, compared against
     * BACKUP_LAST_AT.
     */
    public static final long AUTO_BACKUP_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(20);

    public final BackupManager engine;
    public final PosDatabase database;
    public final SettingsHolder settings;
    public final AuditLogger analytics;
    /**
     * Holds the backup password under the key backup_password; isAutoBackupEnabled and
     * setBackupPassword work on that key.
     */
    public final ColorStops secureStore;
    public final ContentResolver resolver;

    public BackupController(
        BackupManager engine,
        PosDatabase database,
        SettingsHolder settings,
        AuditLogger analytics,
        ColorStops secureStore,
        ContentResolver resolver
    ) {
        this.engine = engine;
        this.database = database;
        this.settings = settings;
        this.analytics = analytics;
        this.secureStore = secureStore;
        this.resolver = resolver;
    }

    /**
     * Auto backup counts as enabled only when BACKUP_AUTO parses as true, a folder is set and a
     * password is stored. Boolean.parseBoolean gives false for anything other than a
     * case-insensitive true, including null.
     */
    public boolean isAutoBackupEnabled() {
        if (Boolean.parseBoolean(settings.getSettingString(SettingKey.BACKUP_AUTO))
            && !settings.getSettingString(SettingKey.BACKUP_FOLDER).isEmpty()) {
            boolean hasPassword;
            // Checks only that the key exists, without reading or decoding the stored password,
            // while holding the lock on secureStore.
            synchronized (secureStore) {
                hasPassword = ((SharedPreferences) secureStore.preferences).contains("backup_password");
            }
            return hasPassword;
        }
        return false;
    }

    /**
     * Manual backup to a user-chosen Uri, recorded as non-automatic with the acting user. A
     * BackupException from the engine propagates before anything is recorded, so BACKUP_LAST_AT is
     * left unchanged.
     */
    public BackupResult createBackup(Uri destination, char[] password, String actorId, String actorName) throws BackupException {
        SplashStateHolder open = new SplashStateHolder(resolver, destination);
        BackupResult result = engine.createBackup(database, open, password);
        recordBackupCreated(result, false, actorId, actorName);
        return result;
    }

    public void recordBackupCreated(BackupResult result, boolean automatic, String actorId, String actorName) {
        // Stored as a decimal string of epoch milliseconds; runAutomaticBackup reads it back with
        // getSettingLong to decide whether the next backup is due.
        settings.setSetting(SettingKey.BACKUP_LAST_AT, Long.toString(result.createdAt));
        Map<String, Object> details = new HashMap<>();
        details.put("automatic", automatic);
        details.put("sales", result.summary.sales);
        details.put("unsyncedSales", result.summary.unsyncedSales);
        details.put("bytes", result.totalBytes);
        // Logged asynchronously with the target type backup and no target id; actorId and
        // actorName are null for automatic runs.
        analytics.logAsync("BACKUP_CREATED", actorId, actorName, "backup", null, details);
    }

    /**
     * Returns true when auto backup is off, when it is not yet due, or when it succeeds. It
     * returns false only after a failure and leaves the reason in BACKUP_LAST_ERROR as PASSWORD,
     * FOLDER or the BackupException code name. force skips only the interval check.
     */
    public boolean runAutomaticBackup(boolean force) {
        if (!isAutoBackupEnabled()) {
            return true;
        }
        long last = settings.getSettingLong(SettingKey.BACKUP_LAST_AT);
        long now = System.currentTimeMillis();
        // A backup is due when forced, when none has run (last is zero or less), when last lies in
        // the future because the clock moved back, or when the interval has passed. Example: last
        // 1,000 and now 72,001,000 give a gap of 72,000,000, equal to the interval, so a backup is
        // due.
        boolean due = force
            || last <= 0
            || last > now
            || now - last >= AUTO_BACKUP_INTERVAL_MILLIS;
        if (!due) {
            return true;
        }
        char[] password;
        try {
            // The stored bytes are the UTF-8 text written by setBackupPassword. The decoder's
            // backing array can be longer than its content, so only limit() chars are copied.
            byte[] raw = secureStore.get("backup_password");
            if (raw == null) {
                password = null;
            } else {
                CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(raw));
                password = Arrays.copyOf(chars.array(), chars.limit());
                // The decode buffer and the raw bytes are zeroed, so only the password array holds
                // the text, and the finally block below zeroes that array.
                Arrays.fill(chars.array(), '\0');
                Arrays.fill(raw, (byte) 0);
            }
        } catch (WrappedException unchanged) {
            password = null;
        }
        try {
            if (password == null) {
                settings.setSetting(SettingKey.BACKUP_LAST_ERROR, "PASSWORD");
                return false;
            }
            // BACKUP_FOLDER holds the tree Uri as a string. If the tree cannot be used and the
            // code throws IOException, SecurityException or IllegalArgumentException, the failure
            // is reported as FOLDER.
            Uri folder = Uri.parse(settings.getSettingString(SettingKey.BACKUP_FOLDER));
            DatabaseBootstrap tree = new DatabaseBootstrap(resolver, folder);
            ContentResolver treeResolver = (ContentResolver) tree.source;
            // Declared outside the try so the catch blocks can tell whether a partial file was
            // created and must be deleted.
            Uri destination = null;
            try {
                destination = tree.createBackupFile(newBackupFileName());
                recordBackupCreated(
                    engine.createBackup(database, tree.openDocument(destination), password),
                    true,
                    null,
                    null
                );
                // Pruning runs only after a successful backup, so the new file is counted among
                // the kept ones; pruneOldBackups swallows its own listing and delete errors.
                pruneOldBackups(tree);
                // An empty string marks the last automatic run as successful.
                settings.setSetting(SettingKey.BACKUP_LAST_ERROR, "");
                return true;
            } catch (BackupException failure) {
                // Only the failure code is logged, not the message or the cause.
                AppLogger.error("Backup", "Automatic backup failed: " + failure.code);
                if (destination != null) {
                    // Never let cleanup hide the failure reason.
                    try {
                        DocumentsContract.deleteDocument(treeResolver, destination);
                    } catch (FileNotFoundException | RuntimeException ignored) {
                    }
                }
                settings.setSetting(SettingKey.BACKUP_LAST_ERROR, failure.code.name());
                return false;
            } catch (IOException | SecurityException | IllegalArgumentException failure) {
                // Only the exception class name is logged.
                AppLogger.error("Backup", "Automatic backup folder not usable: " + failure.getClass().getSimpleName());
                if (destination != null) {
                    try {
                        DocumentsContract.deleteDocument(treeResolver, destination);
                    } catch (FileNotFoundException | RuntimeException ignored) {
                    }
                }
                settings.setSetting(SettingKey.BACKUP_LAST_ERROR, "FOLDER");
                return false;
            }
        } finally {
            if (password != null) {
                // Zeroed on every exit, including the early return for a missing password, because
                // finally runs after return.
                Arrays.fill(password, '\0');
            }
        }
    }

    /**
     * Stores the password as UTF-8 bytes under backup_password. Passing null removes the key,
     * which also makes isAutoBackupEnabled return false.
     */
    public void setBackupPassword(char[] password) {
        if (password == null) {
            secureStore.remove("backup_password");
            return;
        }
        // The encoder's backing array can be longer than the encoded length, so only limit() bytes
        // are copied, and the buffer is then zeroed.
        ByteBuffer utf8 = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
        byte[] bytes = Arrays.copyOf(utf8.array(), utf8.limit());
        Arrays.fill(utf8.array(), (byte) 0);
        try {
            secureStore.put("backup_password", bytes);
        } finally {
            // The local copy is zeroed even if put throws.
            Arrays.fill(bytes, (byte) 0);
        }
    }

    /**
     * Staging goes through the engine with the current DEVICE_ID and the acting user; nothing in
     * this method touches the live database file.
     */
    public void restoreBackup(Uri source, char[] password, String actorId, String actorName) throws BackupException {
        FileSinkOpener open = new FileSinkOpener(resolver, source);
        engine.stageRestore(open, password, settings.getSettingString(SettingKey.DEVICE_ID), actorId, actorName);
    }

    /**
     * Both the previous folder holding the database and previous_db_passphrase must exist, or
     * NOT_A_BACKUP is thrown. If verification or writing the marker fails after the move, the
     * folder is moved back and the passphrase stored again, so a later undo can retry.
     */
    public RestoreInstaller.Marker undoRestore(String actorId, String actorName) throws BackupException {
        RestoreInstaller installer = engine.stagingArea;
        BackupVerifier verifier = new BackupVerifier();
        // Read before anything changes, so the marker records the device id that was in use when
        // the undo started.
        String previousDeviceId = settings.getSettingString(SettingKey.DEVICE_ID);
        ColorStops store = installer.secureStore;
        if (!installer.hasPendingRollback()) {
            throw new BackupException(BackupException.Code.NOT_A_BACKUP, "Nothing to undo", null);
        }
        byte[] passphrase = store.get("previous_db_passphrase");
        if (passphrase == null) {
            throw new BackupException(BackupException.Code.NOT_A_BACKUP, "Nothing to undo", null);
        }
        // Clears any other staged restore, its passphrase and pending.json before the staging
        // folder is reused.
        installer.discardStagedRestore();
        // The previous data becomes the staged restore, so undo runs through the normal apply path.
        try {
            RestoreInstaller.ensureDirectory(installer.baseDir);
            // renameTo returns false instead of throwing, so the failure is turned into an
            // IOException and reported as STORAGE.
            if (!installer.previousDataDir().renameTo(installer.stagingDir())) {
                throw new IOException("cannot move previous data");
            }
        } catch (IOException failure) {
            throw new BackupException(BackupException.Code.STORAGE, "Undo could not be prepared", failure);
        }
        // Removed before verification; each failure path below stores it again.
        store.remove("previous_db_passphrase");
        BackupSummary summary;
        try {
            // Checks the moved database with its old passphrase and reads the counts and device
            // identity that go into the marker.
            summary = verifier.readSummary(new File(installer.stagingDir(), installer.databaseFile.getName()), passphrase);
        } catch (BackupException failure) {
            if (!installer.stagingDir().renameTo(installer.previousDataDir())) {
                AppLogger.error("Restore", "Previous data left in the staging folder");
            }
            store.put("previous_db_passphrase", passphrase);
            throw failure;
        }
        RestoreInstaller.Marker marker = new RestoreInstaller.Marker();
        marker.undo = true;
        marker.backupDeviceId = summary.deviceId;
        marker.backupDeviceCode = summary.deviceCode;
        marker.previousDeviceId = previousDeviceId;
        marker.actorId = actorId;
        marker.actorName = actorName;
        marker.sales = summary.sales;
        marker.unsyncedSales = summary.unsyncedSales;
        marker.stagedAt = System.currentTimeMillis();
        try {
            // applyStagedRestore acts on a staged marker only when restore_db_passphrase and the
            // staged database file both exist.
            installer.secureStore.put("restore_db_passphrase", passphrase);
            marker.state = "staged";
            // Writing pending.json is the last step; from then on applyStagedRestore moves the
            // live data aside and installs this copy.
            RestoreInstaller.writeMarker(installer.pendingMarkerFile(), marker);
            return marker;
        } catch (IOException failure) {
            // Reverses the staging steps in reverse order, so the undo data stays available.
            installer.secureStore.remove("restore_db_passphrase");
            if (!installer.stagingDir().renameTo(installer.previousDataDir())) {
                AppLogger.error("Restore", "Previous data left in the staging folder");
            }
            store.put("previous_db_passphrase", passphrase);
            throw new BackupException(BackupException.Code.STORAGE, "Undo could not be prepared", failure);
        }
    }

    /**
     * The name is the device prefix from BackupManager.backupFileName, a fifteen-character
     * yyyyMMdd-HHmmss stamp in the default time zone, and .pgbackup. Locale.ROOT keeps the digits
     * ASCII, so the pattern in pruneOldBackups matches the name.
     */
    public String newBackupFileName() {
        String deviceCode = settings.getSettingString(SettingKey.DEVICE_CODE);
        long now = System.currentTimeMillis();
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT);
        return BackupManager.backupFileName(deviceCode) + stamp.format(new Date(now)) + ".pgbackup";
    }

    /**
     * Deletes this device's automatic backups in the tree beyond the newest BACKUP_KEEP; errors
     * while listing or deleting are ignored.
     */
    public void pruneOldBackups(DatabaseBootstrap tree) {
        List<BackupLocation> files = new ArrayList<>();
        Uri treeUri = (Uri) tree.holder;
        // Lists the children of the tree's root document, asking only for the document id and
        // display name.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        try (Cursor cursor = ((ContentResolver) tree.source)
                .query(children, new String[]{"document_id", "_display_name"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                String displayName = cursor.getString(1);
                // Rows that lack either column are skipped.
                if (documentId != null && displayName != null) {
                    files.add(new BackupLocation(DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId), displayName));
                }
            }
        } catch (RuntimeException unreadable) {
            // An unreadable folder listing leaves nothing to prune.
        }
        List<String> names = new ArrayList<>();
        for (BackupLocation file : files) {
            names.add(file.name);
        }
        String deviceCode = settings.getSettingString(SettingKey.DEVICE_CODE);
        int keep = settings.getSettingInt(SettingKey.BACKUP_KEEP);
        // Only this device's automatic backups are considered, newest first.
        Pattern pattern = Pattern.compile(Pattern.quote(BackupManager.backupFileName(deviceCode)) + "\\d{8}-\\d{6}" + Pattern.quote(".pgbackup"));
        List<String> matching = new ArrayList<>();
        for (String name : names) {
            if (pattern.matcher(name).matches()) {
                matching.add(name);
            }
        }
        // Names share a prefix and a fixed-width stamp, so reverse string order is newest first.
        Collections.sort(matching, Collections.reverseOrder());
        List<String> stale;
        // Example: with keep 3 and 5 matches, the 4th and 5th newest are stale. A negative keep is
        // clamped to 0, so every match is stale; a keep equal to or above the count deletes
        // nothing.
        if (keep >= matching.size()) {
            stale = new ArrayList<>();
        } else {
            stale = new ArrayList<>(matching.subList(Math.max(keep, 0), matching.size()));
        }
        for (BackupLocation file : files) {
            // Matching is by name, so every document that carries a stale name is deleted,
            // including duplicates.
            if (stale.contains(file.name)) {
                try {
                    DocumentsContract.deleteDocument((ContentResolver) tree.source, file.uri);
                } catch (FileNotFoundException | RuntimeException ignored) {
                }
            }
        }
        if (!stale.isEmpty()) {
            AppLogger.info("Backup", "Removed " + stale.size() + " old automatic backup(s)");
        }
    }
}
