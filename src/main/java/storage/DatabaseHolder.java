package storage;

import androidx.room.RoomDatabase;

import s1.j_2;

/**
 * Room's RoomDatabase as the app refers to it; the POS database derives from it through s1.y_2.
 */
public abstract class DatabaseHolder extends RoomDatabase {

    /** The invalidation tracker of this database, for table-watching LiveData. */
    public j_2 tracker() {
        return (j_2) getInvalidationTracker();
    }

    /** Runs a plain SQL query without arguments. */
    public android.database.Cursor query(String sql) {
        return query(sql, null);
    }

    /** Queues the work, in one transaction, on the query executor; the caller does not wait. */
    public void execute(java.util.concurrent.Callable<?> work) {
        getQueryExecutor().execute(() -> runInTransaction(work));
    }

    /** The SupportSQLite open helper for a configuration (Room's createOpenHelper). */
    public androidx.sqlite.db.SupportSQLiteOpenHelper open(roomdb.DatabaseConfig config) {
        return createOpenHelper(config.configuration);
    }
}
