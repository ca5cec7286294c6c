package com.taldavo.android.data.backup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Holds either a ContentResolver and the Uri of a backup to read, or a
 * BackupManager and the folder that restored files are written into.
 */
public final class FileSinkOpener implements BackupFile$Sink {
    public final Object resolver;
    public final Comparable folder;

    public FileSinkOpener(Object resolver, Comparable comparable) {
        this.resolver = resolver;
        this.folder = comparable;
    }

    @Override // com.taldavo.android.data.backup.BackupFile$Sink
    public OutputStream open(String str) throws FileNotFoundException {
        // These casts assume the BackupManager-and-folder form. A sink built from a
        // ContentResolver and a Uri throws ClassCastException here.
        File databaseFile = ((BackupManager) this.resolver).databaseFile;
        // "db-wal" maps to the database name plus "-wal", so "pos.db" becomes "pos.db-wal". Any
        // other name maps to the database file itself.
        String fileName = "db-wal".equals(str) ? databaseFile.getName() + "-wal" : databaseFile.getName();
        return new FileOutputStream(new File((File) this.folder, fileName));
    }
}
