package s1;

import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteConnection;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Room's InvalidationTracker, keeping the table names it watches; createLiveData(tables, fn) runs
 * fn on a connection again each time one of the tables changes.
 */
public class j_2 extends InvalidationTracker {
    public final String[] tables;

    public j_2(RoomDatabase database, Map<String, String> shadowTablesMap,
            Map<String, Set<String>> viewTables, String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
        this.tables = tableNames;
    }

    public <T> LiveData<T> createLiveData(String[] tableNames,
            Function1<? super SQLiteConnection, ? extends T> computeFunction) {
        return createLiveData(tableNames, false, computeFunction);
    }

    public <T> LiveData<T> a(String[] tableNames,
            Function1<? super SQLiteConnection, ? extends T> computeFunction) {
        return createLiveData(tableNames, false, computeFunction);
    }
}
