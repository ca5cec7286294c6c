/*
 * Adapts Room's open-delegate callbacks to abstract single-letter methods: every framework
 * override is final and forwards its connection unchanged to one abstract method, so a subclass
 * implements only those. Schema validation alone converts a result, turning the g_2 that v returns
 * into Room's ValidationResult.
 */
package r1;

import androidx.sqlite.SQLiteConnection;

import receipt.g_2;

/**
 * Room's open delegate with the generated member names: a creates all tables, c drops them, r is
 * onCreate, s onOpen, t onPostMigrate, u onPreMigrate and v validates the schema.
 */
public abstract class RoomOpenDelegate extends androidx.room.RoomOpenDelegate {

    public RoomOpenDelegate(int version, String identityHash, String legacyIdentityHash) {
        super(version, identityHash, legacyIdentityHash);
    }

    public abstract void a(SQLiteConnection connection);

    public abstract void c(SQLiteConnection connection);

    public abstract void r(SQLiteConnection connection);

    public abstract void s(SQLiteConnection connection);

    public abstract void t(SQLiteConnection connection);

    public abstract void u(SQLiteConnection connection);

    public abstract g_2 v(SQLiteConnection connection);

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        a(connection);
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        c(connection);
    }

    @Override
    public final void onCreate(SQLiteConnection connection) {
        r(connection);
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        s(connection);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {
        t(connection);
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
        u(connection);
    }

    @Override
    public final ValidationResult onValidateSchema(SQLiteConnection connection) {
        g_2 result = v(connection);
        // g_2's b goes in as the validity flag and a as the expected/found message, the order
        // ValidationResult's constructor takes them.
        return new ValidationResult(result.b, result.a);
    }
}
