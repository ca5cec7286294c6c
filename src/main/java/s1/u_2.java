package s1;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's database builder: h is the open helper factory, j the journal mode and d the callbacks;
 * a adds migrations and b builds the database.
 */
public final class u_2 {
    public final RoomDatabase.Builder<? extends RoomDatabase> builder;
    public SupportSQLiteOpenHelper.Factory h;
    public RoomDatabase.JournalMode j;
    public final List<RoomDatabase.Callback> d = new ArrayList<>();

    public u_2(Context context, Class databaseClass, String name) {
        this.builder = new RoomDatabase.Builder<>(context, (Class<RoomDatabase>) databaseClass, name);
    }

    public u_2 a(Migration... migrations) {
        builder.addMigrations(migrations);
        return this;
    }

    public RoomDatabase b() {
        if (h != null) {
            builder.openHelperFactory(h);
        }
        if (j != null) {
            builder.setJournalMode(j);
        }
        for (RoomDatabase.Callback callback : d) {
            builder.addCallback(callback);
        }
        return builder.build();
    }
}
