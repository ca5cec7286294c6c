/*
 * Opens the app's SQLCipher-encrypted Room database. The native library is loaded once, and the
 * raw key bytes are passed to SupportOpenHelperFactory. The builder also gets the migration chain,
 * write-ahead logging and a SchemaCallback. The database is then opened writable before it is
 * returned, so open and migration errors are thrown from this call.
 */
package app.db;

import app.util.m_2;

import android.content.Context;

import com.taldavo.android.data.db.PosDatabase;

import net.zetetic.database.sqlcipher.SupportOpenHelperFactory;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import s1.u_2;

public abstract class PosDatabaseFactory {
  public static volatile boolean libraryLoaded = false;

  public static final Migration[] migrations =
      new Migration[] {
        new PosSchemaMigration(1, 2, 0),
        new PosSchemaMigration(2, 3, 1),
        new PosSchemaMigration(3, 4, 2),
        new PosSchemaMigration(4, 5, 3),
        new PosSchemaMigration(5, 6, 4),
        new PosSchemaMigration(6, 7, 5),
        new PosSchemaMigration(7, 8, 6),
        new PosSchemaMigration(8, 9, 7),
        new PosSchemaMigration(9, 10, 8)
      };

  public static synchronized void loadNativeLibrary() {
    if (libraryLoaded) return;
    System.loadLibrary("sqlcipher");
    // The flag is set only after loadLibrary returns, so a failed load throws and a later call
    // tries again.
    libraryLoaded = true;
  }

  public static PosDatabase createDatabase(Context context, byte[] keyBytes) {
    loadNativeLibrary();
    SupportOpenHelperFactory factory = new SupportOpenHelperFactory(keyBytes);
    u_2 builder = m_2.m(context.getApplicationContext(), PosDatabase.class, "taldavo.db");
    builder.h = factory;
    builder.a(migrations);
    builder.j = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
    builder.d.add(new SchemaCallback());
    PosDatabase db = (PosDatabase) builder.b();
    // Force DB open
    db.j().getWritableDatabase();
    return db;
  }
}
