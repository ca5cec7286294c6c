package app.util;

import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Room's EntityInsertAdapter with the generated member names: b binds an entity, k gives the
 * INSERT statement. The insert calls hand on to Room's insert. o runs one SQL statement on a
 * connection and m drops the FTS sync triggers.
 */
public abstract class d_2 extends EntityInsertAdapter<Object> {

    public abstract void b(SQLiteStatement statement, Object entity);

    public abstract String k();

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        b(statement, entity);
    }

    @Override
    public final String createQuery() {
        return k();
    }

    public final void E(SQLiteConnection connection, Object entity) {
        insert(connection, entity);
    }

    public final void insertOne(SQLiteConnection connection, Object entity) {
        insert(connection, entity);
    }

    public final void store(SQLiteConnection connection, Object entity) {
        insert(connection, entity);
    }

    public final void update(SQLiteConnection connection, Object entity) {
        insert(connection, entity);
    }

    public final void D(SQLiteConnection connection, Iterable<?> entities) {
        insert(connection, entities);
    }

    public final void insertAll(SQLiteConnection connection, Iterable<?> entities) {
        insert(connection, entities);
    }

    public static void o(SQLiteConnection connection, String sql) {
        SQLite.execSQL(connection, sql);
    }

    public static void m(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
    }

    /** okio checkOffsetAndCount (merged here by R8; okio's file class has no Java name). */
    public static void d(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /** kotlin copyOfRangeToIndexCheck (merged here by R8). */
    public static void h(int toIndex, int size) {
        kotlin.collections.ArraysKt.copyOfRangeToIndexCheck(toIndex, size);
    }
}
