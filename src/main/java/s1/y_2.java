package s1;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.reflect.KClass;

import r1.RoomOpenDelegate;
import storage.DatabaseHolder;

/**
 * RoomDatabase with the member names the generated PosDatabase_Impl overrides: d creates the
 * invalidation tracker, e the open delegate, h the auto migrations, l the auto-migration specs and
 * m the type converters; j is the open helper.
 */
public abstract class y_2 extends DatabaseHolder {

    /** runInTransaction under its R8 name: runs the body in one transaction and returns its value. */
    public final Object s(java.util.concurrent.Callable body) {
        return runInTransaction(body);
    }

    /** query under its R8 name: runs a plain SQL query. */
    public final android.database.Cursor r(String sql) {
        return query(new androidx.sqlite.db.SimpleSQLiteQuery(sql));
    }

    public abstract j_2 d();

    public abstract RoomOpenDelegate e();

    public abstract List h(LinkedHashMap map);

    public abstract Set l();

    public abstract Map<Class<?>, List<Class<?>>> m();

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return d();
    }

    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() {
        return e();
    }

    @Override
    public List<Migration> createAutoMigrations(
            Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
        return h(new LinkedHashMap<>(autoMigrationSpecs));
    }

    @Override
    public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
        return l();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return m();
    }

    @Override
    public j_2 getInvalidationTracker() {
        return (j_2) super.getInvalidationTracker();
    }

    /** Deletes the rows of every table the tracker knows, foreign keys included. */
    @Override
    public void clearAllTables() {
        performClear(true, getInvalidationTracker().tables);
    }

    /** The invalidation tracker (getInvalidationTracker). */
    public j_2 i() {
        return getInvalidationTracker();
    }

    /** The SupportSQLite open helper the database was opened with. */
    public SupportSQLiteOpenHelper j() {
        return getOpenHelper();
    }

    /**
     * Starts invalidation tracking on a connection that the open delegate prepares; the delegate is
     * not a subclass, so it reaches RoomDatabase's protected method through this one.
     */
    public final void internalInitInvalidationTracker(Object connection) {
        internalInitInvalidationTracker((SQLiteConnection) connection);
    }
}
