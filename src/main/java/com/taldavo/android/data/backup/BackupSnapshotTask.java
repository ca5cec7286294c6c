/*
 * Snapshots the live database into the directory dbFile as entry db, and its write-ahead log as
 * db-wal, by handing the caller's files and sums maps to BackupManager.copyAndHash, then reads a
 * BackupSummary through a PosFunction over posDatabase.
 */
package com.taldavo.android.data.backup;

import com.taldavo.android.data.db.PosDatabase;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/** Copies and hashes the database files, then reads the summary. */
public final class BackupSnapshotTask implements Callable<BackupSummary> {

  public final BackupManager holder;
  public final File dbFile;
  public final LinkedHashMap<String, File> files;
  public final LinkedHashMap<String, BackupFile$FileSum> sums;
  public final PosDatabase posDatabase;

  public BackupSnapshotTask(BackupManager holder, File dbFile, LinkedHashMap<String, File> files,
      LinkedHashMap<String, BackupFile$FileSum> sums, PosDatabase posDatabase) {
    this.holder = holder;
    this.dbFile = dbFile;
    this.files = files;
    this.sums = sums;
    this.posDatabase = posDatabase;
  }

  @Override
  public final BackupSummary call() {
    File liveDb = holder.databaseFile;
    File snapshotDb = new File(dbFile, "db");
    BackupManager.copyAndHash(liveDb, snapshotDb, "db", files, sums);
    // A non-empty write-ahead log is copied along with the database.
    File livewal = new File(liveDb.getPath() + "-wal");
    // File.length returns 0 for a missing file as well, so an absent log is skipped like an empty
    // one.
    if (livewal.length() > 0) {
      File waldc = new File(dbFile, "db-wal");
      BackupManager.copyAndHash(livewal, waldc, "db-wal", files, sums);
    }
    return BackupSummary.read(new PosFunction(0, posDatabase));
  }
}
