package s1;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Room's database callback: a runs when the database is created, b each time it opens. */
public abstract class v_2 extends RoomDatabase.Callback {

    public void a(SupportSQLiteDatabase db) {
    }

    public void b(SupportSQLiteDatabase db) {
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        a(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        b(db);
    }
}
