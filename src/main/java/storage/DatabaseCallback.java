package storage;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Room database callback whose open step is {@link #migrate}. */
public abstract class DatabaseCallback extends RoomDatabase.Callback {

    public abstract void migrate(SupportSQLiteDatabase db);

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        migrate(db);
    }
}
