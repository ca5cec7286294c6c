/*
 * Database callback: one hook logs a creation message, the other turns on full synchronous writes
 * and foreign-key enforcement.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.log.AppLogger;

import s1.v_2;

public final class SchemaCallback extends v_2 {
  @Override public void a(SupportSQLiteDatabase db) {
    AppLogger.info("Database", "Local database created (schema v10)");
  }

  @Override public void b(SupportSQLiteDatabase db) {
    db.query("PRAGMA synchronous = FULL").close();
    db.query("PRAGMA foreign_keys = ON").close();
  }
}
