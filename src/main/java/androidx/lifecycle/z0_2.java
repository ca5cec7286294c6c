package androidx.lifecycle;

import androidx.sqlite.SQLiteConnection;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.db.query.AppStateHolder;
import app.db.query.ComponentRegistry;
import app.db.query.EntityInsertAdapter;
import app.db.query.SqlTask;

/**
 * Merged write lambda (R8), an app class filed under androidx.lifecycle, run on a database
 * connection in one transaction: kind 1 replaces the lookup rows of one kind (owner the lookup
 * DAO, key the kind), kind 2 replaces the permissions of a role (owner the role DAO, key the role
 * id). The old rows are deleted before the new ones go in.
 */
public final class z0_2 implements Function1<Object, Object> {
    public final int kind;
    public final Object owner;
    public final String key;
    public final List rows;

    public z0_2(Object owner, String key, List rows, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.rows = rows;
    }

    @Override
    public Object invoke(Object input) {
        SQLiteConnection connection = (SQLiteConnection) input;
        switch (kind) {
            case 1:
                new SqlTask(key, 21).execute(connection);
                ((EntityInsertAdapter) ((ComponentRegistry) owner).pending).D(connection, rows);
                break;
            default:
                new SqlTask(key, 29).execute(connection);
                ((EntityInsertAdapter) ((AppStateHolder) owner).graph).D(connection, rows);
                break;
        }
        return null;
    }
}
