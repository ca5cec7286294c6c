/*
 * Stand-in for SQLCipher's SQLiteDatabase (net.zetetic:sqlcipher-android), whose native libraries
 * load on Android devices only. It opens the file with Android's own SQLite: no encryption, so the
 * password is not applied and SQLCipher's own pragmas return no rows.
 */
package net.zetetic.database.sqlcipher;

import android.database.Cursor;
import android.database.DatabaseErrorHandler;

public class SQLiteDatabase {
  private final android.database.sqlite.SQLiteDatabase database;

  private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
    this.database = database;
  }

  /** The hook is SQLCipher's key hook; plain SQLite has no key to hook, so it is not called. */
  public static SQLiteDatabase openDatabase(String path, byte[] password,
      android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags,
      DatabaseErrorHandler errorHandler, Object hook) {
    return new SQLiteDatabase(
        android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags, errorHandler));
  }

  public Cursor rawQuery(String sql, String[] selectionArgs) {
    return database.rawQuery(sql, selectionArgs);
  }

  public void close() {
    database.close();
  }
}
