/*
 * Installs a staged restore over the live database files and can put the replaced data back. Under
 * baseDir, staged holds the incoming database, previous.new and then previous hold the replaced
 * one, and failed holds a rolled-back copy. pending.json and applied.json record progress.
 * applyStagedRestore moves a pending marker from staged to moved to applied, so a rerun after an
 * interruption skips a finished move. Passphrases follow the files across the secureStore keys,
 * and the pending key holds the old one while both are needed.
 */
package com.taldavo.android.data.backup;

import android.content.SharedPreferences;

import exceptions.WrappedException;

import json.JsonMapper;
import com.google.gson.JsonParseException;

import app.log.AppLogger;

import reflect.TypeToken;

import util.ColorStops;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class RestoreInstaller {

    /** Record of a restore; {@code state} starts as {@code "staged"}. */
    public static final class Marker {
      /**
       * applyStagedRestore changes it to moved and then to applied; undoRestore sets staged again
       * before writing.
       */
      public String state = "staged";
      public String backupDeviceId;
      public String backupDeviceCode;
      public long backupCreatedAt;
      public String previousDeviceId;
      public String actorId;
      public String actorName;
      public int sales;
      public int unsyncedSales;
      public long stagedAt;
      public boolean undo;
      public boolean reconnectNeeded;
      /**
       * Set by rollBackRestore, so a second rollback of the same applied.json returns false.
       */
      public boolean rolledBack;

      public Marker() {}
    }

    public static final JsonMapper json = new JsonMapper();
    /**
     * The database itself (empty suffix) plus its SQLite WAL, shared-memory and rollback-journal
     * files, which always move together.
     */
    public static final String[] SIDECAR_SUFFIXES = {"", "-wal", "-shm", "-journal"};
    private static final String MARKER_PENDING = "pending.json";
    private static final String MARKER_APPLIED = "applied.json";
    private static final String DIR_STAGED = "staged";
    private static final String DIR_PREVIOUS = "previous";
    private static final String DIR_PREVIOUS_NEW = "previous.new";
    private static final String DIR_FAILED = "failed";
    private static final String KEY_STAGED_PASSPHRASE = "restore_db_passphrase";
    private static final String KEY_DB_PASSPHRASE = "db_passphrase";
    private static final String KEY_PREVIOUS_PASSPHRASE = "previous_db_passphrase";
    /**
     * Holds the old live passphrase between moving the old files aside and making them the new
     * previous folder.
     */
    private static final String KEY_PREVIOUS_PASSPHRASE_PENDING = "previous_db_passphrase_pending";

    public final File baseDir;
    public final File databaseFile;
    public final ColorStops secureStore;

    public RestoreInstaller(File baseDir, File databaseFile, ColorStops secureStore) {
        this.baseDir = baseDir;
        this.databaseFile = databaseFile;
        this.secureStore = secureStore;
    }

    /**
     * Rollback data counts only when the previous folder holds the database file and its
     * passphrase is stored; either one alone counts as none.
     */
    public boolean hasPendingRollback() {
        if (new File(previousDataDir(), databaseFile.getName()).exists()) {
            boolean contains;
            synchronized (secureStore) {
                contains = ((SharedPreferences) secureStore.preferences).contains(KEY_PREVIOUS_PASSPHRASE);
            }
            return contains;
        }
        return false;
    }

    /**
     * Used for unreadable or incomplete stages and before undoRestore reuses the staging folder.
     */
    public void discardStagedRestore() {
        deleteRecursively(stagingDir());
        secureStore.remove(KEY_STAGED_PASSPHRASE);
        pendingMarkerFile().delete();
    }

    /** Returns 2 when a staged backup was put in place, 1 otherwise. */
    public synchronized int applyStagedRestore() {
        // When there is no usable pending marker, the method returns 1 and changes nothing, except
        // that an unreadable pending.json is discarded together with the stage.
        Marker marker = readMarker(pendingMarkerFile());
        if (marker == null) {
            if (pendingMarkerFile().exists()) {
                AppLogger.error("Restore", "Unreadable restore marker discarded");
                discardStagedRestore();
            }
            return 1;
        }
        try {
            File parent = databaseFile.getParentFile();
            if (parent != null) {
                ensureDirectory(parent);
            }
            File saved = new File(baseDir, DIR_PREVIOUS_NEW);
            // Only a staged marker moves the live files aside; a moved marker means that step
            // finished before an interruption, so work resumes at installing.
            if ("staged".equals(marker.state)) {
                if (secureStore.get(KEY_STAGED_PASSPHRASE) == null
                    || !new File(stagingDir(), databaseFile.getName()).exists()) {
                    AppLogger.error("Restore", "Staged restore incomplete; discarded");
                    discardStagedRestore();
                    return 1;
                }
                ensureDirectory(saved);
                byte[] oldPassphrase = null;
                try {
                    oldPassphrase = secureStore.get(KEY_DB_PASSPHRASE);
                } catch (WrappedException unreadable) {
                    // An unreadable key is treated as absent.
                }
                if (oldPassphrase != null) {
                    // Kept under the pending key, not previous_db_passphrase, so the existing
                    // rollback pair stays intact until the new previous folder replaces it.
                    secureStore.put(KEY_PREVIOUS_PASSPHRASE_PENDING, oldPassphrase);
                }
                for (String suffix : SIDECAR_SUFFIXES) {
                    // replaceFile skips missing sources, so absent -wal, -shm or -journal files
                    // cause no error.
                    replaceFile(new File(databaseFile.getPath() + suffix), new File(saved, databaseFile.getName() + suffix));
                }
                marker.state = "moved";
                // Once this state is saved, a rerun skips the move and never overwrites the saved
                // copy.
                writeMarker(pendingMarkerFile(), marker);
            }
            byte[] newPassphrase = secureStore.get(KEY_STAGED_PASSPHRASE);
            for (String suffix : SIDECAR_SUFFIXES) {
                replaceFile(new File(stagingDir(), databaseFile.getName() + suffix), new File(databaseFile.getPath() + suffix));
            }
            if (newPassphrase != null) {
                secureStore.put(KEY_DB_PASSPHRASE, newPassphrase);
            }
            // previous.new exists only after a move from the staged state, in this call or an
            // earlier one, and it then replaces any older previous folder.
            boolean hadPrevious = saved.exists();
            if (hadPrevious) {
                deleteRecursively(previousDataDir());
                if (!saved.renameTo(previousDataDir())) {
                    throw new IOException("cannot keep previous data");
                }
            }
            byte[] pending = secureStore.get(KEY_PREVIOUS_PASSPHRASE_PENDING);
            // A saved old passphrase becomes the rollback key. With previous data but no
            // passphrase, the stale key is removed, so hasPendingRollback reports nothing to undo.
            if (pending != null) {
                secureStore.put(KEY_PREVIOUS_PASSPHRASE, pending);
            } else if (hadPrevious) {
                secureStore.remove(KEY_PREVIOUS_PASSPHRASE);
            }
            secureStore.remove(KEY_PREVIOUS_PASSPHRASE_PENDING);
            secureStore.remove(KEY_STAGED_PASSPHRASE);
            deleteRecursively(stagingDir());
            marker.state = "applied";
            // applied.json is written before pending.json is deleted, so rollBackRestore can find
            // the marker; without pending.json a later call returns 1.
            writeMarker(new File(baseDir, MARKER_APPLIED), marker);
            pendingMarkerFile().delete();
            AppLogger.info("Restore", "Backup put in place (" + marker.sales + " sales)");
            return 2;
        } catch (IOException | RuntimeException problem) {
            AppLogger.log(4, "Restore", "Restore could not be applied yet", problem);
            return 1;
        }
    }

    /**
     * Moves the current database files into failed, puts the previous folder back and restores its
     * passphrase, then marks applied.json rolledBack so this runs once per applied restore.
     * Returns false when there is no marker, the restore was already rolled back, or any step
     * fails.
     */
    public synchronized boolean rollBackRestore() {
        Marker marker = readMarker(new File(baseDir, MARKER_APPLIED));
        if (marker == null || marker.rolledBack) {
            return false;
        }
        File failed = new File(baseDir, DIR_FAILED);
        try {
            deleteRecursively(failed);
            ensureDirectory(failed);
            for (String suffix : SIDECAR_SUFFIXES) {
                replaceFile(new File(databaseFile.getPath() + suffix), new File(failed, databaseFile.getName() + suffix));
            }
            byte[] oldPassphrase = secureStore.get(KEY_PREVIOUS_PASSPHRASE);
            for (String suffix : SIDECAR_SUFFIXES) {
                replaceFile(new File(previousDataDir(), databaseFile.getName() + suffix), new File(databaseFile.getPath() + suffix));
            }
            if (oldPassphrase != null) {
                secureStore.put(KEY_DB_PASSPHRASE, oldPassphrase);
            } else {
                secureStore.remove(KEY_DB_PASSPHRASE);
            }
            secureStore.remove(KEY_PREVIOUS_PASSPHRASE);
            deleteRecursively(previousDataDir());
            marker.rolledBack = true;
            writeMarker(new File(baseDir, MARKER_APPLIED), marker);
            AppLogger.error("Restore", "Restored database would not open; previous data put back");
            return true;
        } catch (IOException | RuntimeException problem) {
            AppLogger.log(4, "Restore", "Roll back failed", problem);
            return false;
        }
    }

    public File stagingDir() {
        return new File(baseDir, DIR_STAGED);
    }

    public File previousDataDir() {
        return new File(baseDir, DIR_PREVIOUS);
    }

    public File pendingMarkerFile() {
        return new File(baseDir, MARKER_PENDING);
    }

    /**
     * Writes to a .tmp sibling, syncs it to disk and renames it over the target, so readers find
     * either the old marker or the complete new one.
     */
    public static void writeMarker(File file, Marker marker) throws IOException {
        File directory = file.getParentFile();
        ensureDirectory(directory);
        File probe = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(probe)) {
            out.write(json.e(marker).getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        }
        if (!probe.renameTo(file)) {
            throw new IOException("cannot write " + file.getName());
        }
    }

    public static Marker readMarker(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            // Reads at most 64 KiB and ignores anything beyond that; a short read stops early.
            byte[] bytes = new byte[(int) Math.min(file.length(), 64 * 1024)];
            int read = 0;
            try (FileInputStream in = new FileInputStream(file)) {
                while (read < bytes.length) {
                    int count = in.read(bytes, read, bytes.length - read);
                    if (count <= 0) {
                        break;
                    }
                    read += count;
                }
            }
            // A missing, unreadable or unparseable file yields null.
            return (Marker) json.b(new String(bytes, StandardCharsets.UTF_8), new TypeToken<>(Marker.class));
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    public static void ensureDirectory(File directory) throws IOException {
        // An existing directory passes; mkdirs also creates missing parents.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory.getName());
        }
    }

    /**
     * A missing source is a no-op. An existing target is deleted first because File.renameTo is
     * not guaranteed to overwrite.
     */
    public static void replaceFile(File source, File target) throws IOException {
        if (!source.exists()) {
            return;
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target.getName());
        }
        if (!source.renameTo(target)) {
            throw new IOException("cannot move " + source.getName());
        }
    }

    /**
     * Best effort: delete failures are ignored. listFiles returns null for plain files and missing
     * paths, so those are simply deleted.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
