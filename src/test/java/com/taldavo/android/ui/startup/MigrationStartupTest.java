/*
 * Builds a schema-version-1 database by hand, launches the app, and checks that the start upgraded
 * it to version 10 with its rows intact. The database file and the secure-store entry must both
 * exist before AppDriver.launch, so the start finds an older install rather than a new one. The
 * daily housekeeping runs on a separate thread, so the test polls for the timestamp it records. A
 * second StartupTask is then run directly to show that a recent run is not repeated.
 */
package com.taldavo.android.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.session.SettingKey;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.host.AppDriver;
import com.taldavo.android.ui.setup.SetupActivity;
import core.AppContainer;
import core.StartupTask;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An install whose database is still at schema version 1 (the four tables the migrations don't
 * create, without the columns they add) starts: migrated to version 10 with its rows kept, and the
 * daily housekeeping run recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationStartupTest {
  @Test
  public void versionOneDatabaseMigratedRowsKept() throws Exception {
    PosApp app = (PosApp) RuntimeEnvironment.getApplication();
    AppContainer c = app.components;
    // The older install has its database key in the secure store, and its database file.
    c.secureStore.writeBytes("db_passphrase", new byte[32]);
    File file = app.getDatabasePath("taldavo.db");
    file.getParentFile().mkdirs();
    long now = System.currentTimeMillis();
    // Closing this handle before the launch keeps it from competing with the app's own open of the
    // same file. setVersion writes SQLite's user_version, which the app's open helper reads to
    // choose which migrations to run.
    try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
      old.execSQL("CREATE TABLE `store_config` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT, `phone` TEXT, `email` TEXT, `tax_id` TEXT, `currency_symbol` TEXT NOT NULL, `currency_code` TEXT, `currency_decimals` INTEGER NOT NULL, `vat_rate` TEXT NOT NULL, `timezone` TEXT, `stock_enabled` INTEGER NOT NULL, `payment_before_order` INTEGER NOT NULL, `allow_reprint` INTEGER NOT NULL, `receipt_header` TEXT, `receipt_footer` TEXT, `backend_store_id` TEXT, `server_updated_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      old.execSQL("CREATE TABLE `app_setting` (`key` TEXT NOT NULL, `value` TEXT, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`key`))");
      old.execSQL("CREATE TABLE `audit_log` (`id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `user_id` TEXT, `user_name` TEXT, `action` TEXT NOT NULL, `entity_type` TEXT, `entity_id` TEXT, `details` TEXT, `sync_state` TEXT NOT NULL, PRIMARY KEY(`id`))");
      old.execSQL("CREATE INDEX `index_audit_log_created_at` ON `audit_log` (`created_at`)");
      old.execSQL("CREATE INDEX `index_audit_log_action` ON `audit_log` (`action`)");
      old.execSQL("CREATE TABLE `counter` (`name` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`name`))");
      // The INSERT has no column list, so its 19 values follow the column order of the CREATE
      // statement above; now binds updated_at.
      old.execSQL("INSERT INTO store_config VALUES (1, 'Old Corner', NULL, NULL, NULL, NULL, '€', 'EUR', 2, '23', NULL, 1, 0, 1, NULL, 'Thanks', NULL, 0, ?)", new Object[] {now});
      old.execSQL("INSERT INTO app_setting VALUES ('backup.keep', '3', ?)", new Object[] {now});
      old.execSQL("INSERT INTO audit_log VALUES ('a1', ?, NULL, NULL, 'STORE_UPDATED', NULL, NULL, NULL, 'PENDING')", new Object[] {now});
      old.execSQL("INSERT INTO counter VALUES ('receipt', 41)");
      old.setVersion(1);
    }

    AppDriver driver = AppDriver.launch();
    // The screen text is the failure message. The migrated database has no users (the query below
    // finds 0 app_user rows), so the start still goes on to setup.
    assertEquals(driver.text(), SetupActivity.class, driver.top().getClass());
    SupportSQLiteDatabase db = c.database.getOpenHelper().getReadableDatabase();
    assertEquals(10, db.getVersion());
    // loyalty_enabled and last_bootstrap_at are columns the version-1 schema lacked, and sale and
    // app_user are tables it lacked. The query fails if any of them is missing after the
    // migration.
    try (Cursor row = db.query("SELECT name, receipt_footer, loyalty_enabled, last_bootstrap_at,"
        + " (SELECT value FROM app_setting WHERE `key` = 'backup.keep'), (SELECT action FROM audit_log WHERE id = 'a1'),"
        + " (SELECT value FROM counter WHERE name = 'receipt'), (SELECT COUNT(*) FROM sale), (SELECT COUNT(*) FROM app_user)"
        + " FROM store_config WHERE id = 1")) {
      assertTrue(row.moveToFirst());
      assertEquals("Old Corner", row.getString(0));
      assertEquals("Thanks", row.getString(1));
      // getInt returns 0 for NULL as well, so these two checks show the columns exist, not what
      // default they hold.
      assertEquals(0, row.getInt(2));
      assertEquals(0, row.getInt(3));
      assertEquals("3", row.getString(4));
      assertEquals("STORE_UPDATED", row.getString(5));
      assertEquals(41, row.getInt(6));
      assertEquals(0, row.getInt(7));
      assertEquals(0, row.getInt(8));
    }
    // The setting's text value "3" must also read back through the settings layer as the number 3.
    assertEquals(3, c.settings.getSettingInt(SettingKey.BACKUP_KEEP));
    // The start's daily housekeeping ran (no run recorded before) and recorded its time.
    long housekept = 0;
    // The housekeeping is polled up to 50 times, 50 ms apart (about 2.5 s), until it records a
    // nonzero time.
    for (int tries = 0; tries < 50 && housekept == 0; tries++) {
      Thread.sleep(50);
      housekept = c.settings.getSettingLong(SettingKey.MAINTENANCE_LAST_RUN);
    }
    // The recorded time must be no earlier than now, taken before the old file was built.
    assertTrue(String.valueOf(housekept), housekept >= now);
    // Within a day of that run, the next start's task leaves it alone.
    Thread again = new Thread(new StartupTask(app, 0));
    // join waits for the task's run to return, so the equal timestamp below shows it skipped the
    // housekeeping.
    again.start();
    again.join();
    assertEquals(housekept, c.settings.getSettingLong(SettingKey.MAINTENANCE_LAST_RUN));
  }
}
