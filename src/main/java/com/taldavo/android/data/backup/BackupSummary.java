package com.taldavo.android.data.backup;

import android.database.Cursor;

import java.util.function.Function;

/**
 * Counts and identifiers of a database, read through a function that runs a SQL
 * statement and returns its {@link Cursor}.
 */
public final class BackupSummary {

  public int schemaVersion;
  public String storeName;
  public String backendStoreId;
  public String deviceId;
  public String deviceCode;
  public int sales;
  public int unsyncedSales;
  public int pendingUploads;
  public int products;
  public int customers;
  public int users;
  public long lastSaleAt;

  public BackupSummary() {}

  /** The first column of the first row as a long, or 0 when there is none. */
  public static long scalar(Function query, String sql) {
    try (Cursor cursor = (Cursor) query.apply(sql)) {
      // An empty result and SQL NULL both give 0.
      return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
    }
  }

  /** Reads all counters and identifiers of the summary. */
  public static BackupSummary read(Function query) {
    BackupSummary summary = new BackupSummary();
    // Each count is narrowed to int by the cast.
    summary.schemaVersion = (int) scalar(query, "PRAGMA user_version");
    summary.storeName = string(query, "SELECT name FROM store_config LIMIT 1");
    summary.backendStoreId = string(query, "SELECT backend_store_id FROM store_config LIMIT 1");
    summary.deviceId = string(query, "SELECT value FROM app_setting WHERE `key` = 'device.id'");
    summary.deviceCode = string(query, "SELECT value FROM app_setting WHERE `key` = 'device.code'");
    summary.sales = (int) scalar(query, "SELECT COUNT(*) FROM sale");
    // Rows with a NULL sync_state are not counted, because NULL != 'SYNCED' is not true in SQL.
    summary.unsyncedSales =
        (int) scalar(query, "SELECT COUNT(*) FROM sale WHERE sync_state != 'SYNCED'");
    // A queue row counts as pending in any of these four states, FAILED and BLOCKED included. Any
    // other status is not counted.
    summary.pendingUploads =
        (int) scalar(query, "SELECT COUNT(*) FROM sync_queue"
            + " WHERE status IN ('PENDING', 'SYNCING', 'FAILED', 'BLOCKED')");
    summary.products = (int) scalar(query, "SELECT COUNT(*) FROM product");
    summary.customers = (int) scalar(query, "SELECT COUNT(*) FROM customer");
    summary.users = (int) scalar(query, "SELECT COUNT(*) FROM app_user");
    // COALESCE makes an empty sale table give 0 rather than NULL.
    summary.lastSaleAt = scalar(query, "SELECT COALESCE(MAX(sold_at), 0) FROM sale");
    return summary;
  }

  /** The first column of the first row, or null when there is none or it is empty. */
  public static String string(Function query, String sql) {
    try (Cursor cursor = (Cursor) query.apply(sql)) {
      if (!cursor.moveToFirst() || cursor.isNull(0)) {
        return null;
      }
      String value = cursor.getString(0);
      // An empty string is treated as absent, the same as SQL NULL.
      return value != null && !value.isEmpty() ? value : null;
    }
  }
}
