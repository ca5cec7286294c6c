package roomdb;

import androidx.sqlite.db.SupportSQLiteDatabase;

/** Holds the SupportSQLite database once it has been opened. */
public final class DatabaseWrapper {
    public SupportSQLiteDatabase database;
}
