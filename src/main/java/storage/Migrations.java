package storage;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

/**
 * Room's set-up of a driver connection: configure sets the busy timeout of every connection;
 * initialize, on the first connection, sets the journal mode, creates or migrates the schema to
 * the delegate's version and opens it.
 */
public final class Migrations {
    /**
     * How long a connection waits for a locked database before SQLite reports it busy.
     */
    private static final int BUSY_TIMEOUT_MS = 3000;

    private Migrations() {
    }

    /**
     * Runs for each connection, and again from initialize for the first one.
     */
    public static void configure(SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA busy_timeout = " + BUSY_TIMEOUT_MS);
    }

    public static void initialize(OpenState state, SQLiteConnection connection) {
        RoomOpenDelegate delegate = state.openDelegate;
        // WAL pairs with synchronous NORMAL. Any other journal mode gets TRUNCATE and FULL.
        boolean wal = state.config.journalMode == RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
        SQLite.execSQL(connection, wal ? "PRAGMA journal_mode = WAL" : "PRAGMA journal_mode = TRUNCATE");
        SQLite.execSQL(connection, wal ? "PRAGMA synchronous = NORMAL" : "PRAGMA synchronous = FULL");
        configure(connection);
        int version = readVersion(connection);
        // Equal versions skip the transaction entirely and go straight to onOpen.
        if (version != delegate.getVersion()) {
            // The exclusive lock keeps other connections out while the schema is half-built, and
            // the rollback below undoes partial work.
            SQLite.execSQL(connection, "BEGIN EXCLUSIVE TRANSACTION");
            try {
                // A version of 0 means a fresh file, so every table is created and no migration
                // runs.
                if (version == 0) {
                    delegate.createAllTables(connection);
                    delegate.onCreate(connection);
                } else {
                    // For example, a file at version 3 with the delegate at 5 needs a path such as
                    // 3 to 4 to 5, run in order. No path throws.
                    List<Migration> path = state.config.migrationContainer
                            .findMigrationPath(version, delegate.getVersion());
                    if (path == null) {
                        throw new IllegalStateException("A migration from " + version + " to "
                                + delegate.getVersion() + " was required but not found.");
                    }
                    delegate.onPreMigrate(connection);
                    for (Migration migration : path) {
                        migration.migrate(connection);
                    }
                    // The result of the migrations is checked against the expected schema before
                    // the transaction is committed.
                    RoomOpenDelegate.ValidationResult result = delegate.onValidateSchema(connection);
                    if (!result.isValid) {
                        throw new IllegalStateException("Migration didn't properly handle: "
                                + result.expectedFoundMsg);
                    }
                    delegate.onPostMigrate(connection);
                }
                // The identity hash is stored in row 42, and user_version is written last, so a
                // failure leaves the old version in place.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLiteStatement identity = connection.prepare(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)");
                try {
                    identity.bindText(1, delegate.getIdentityHash());
                    identity.step();
                } finally {
                    identity.close();
                }
                SQLite.execSQL(connection, "PRAGMA user_version = " + delegate.getVersion());
                SQLite.execSQL(connection, "END TRANSACTION");
            } catch (RuntimeException e) {
                SQLite.execSQL(connection, "ROLLBACK TRANSACTION");
                throw e;
            }
        }
        delegate.onOpen(connection);
        // Set only after onOpen returns; any exception above leaves it false.
        state.initialized = true;
    }

    private static int readVersion(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("PRAGMA user_version");
        try {
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }
}
