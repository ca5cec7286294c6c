/*
 * Runs one SQL statement on a Room connection. Each argument is bound in order from index 1 as
 * text or NULL, the statement is stepped once, and it is closed in finally even on failure. Mode 0
 * returns the connection's last inserted row id; any other mode returns null.
 */
package app.db.query;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class StatementExecutor implements Function1 {
    public final int mode;
    public final String sql;
    /**
     * Element one goes to the first placeholder and so on. SQLite treats placeholders left unbound
     * as NULL, and an empty list binds nothing.
     */
    public final ArrayList args;

    public StatementExecutor(String sql, ArrayList args, int mode) {
        this.mode = mode;
        this.sql = sql;
        this.args = args;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (this.mode) {
            case 0: {
                ArrayList<String> argsList = this.args;
                SQLiteConnection sqliteConnection = (SQLiteConnection)connection;
                SQLiteStatement statement = sqliteConnection.prepare(this.sql);
                try {
                    int index = 1;
                    for (String arg : argsList) {
                        if (arg == null) {
                            statement.bindNull(index);
                        } else {
                            statement.bindText(index, arg);
                        }
                        ++index;
                    }
                    // A single step runs a write; any rows a query would return are not read.
                    statement.step();
                    // SQLite keeps the last insert row id per connection, so for a statement that
                    // inserts nothing this returns the id from an earlier insert on that
                    // connection.
                    return SQLiteConnectionUtil.getLastInsertedRowId(sqliteConnection);
                } finally {
                    statement.close();
                }
            }
            default: {
                ArrayList<String> argsList = this.args;
                SQLiteConnection sqliteConnection = (SQLiteConnection)connection;
                SQLiteStatement statement = sqliteConnection.prepare(this.sql);
                try {
                    int index = 1;
                    for (String arg : argsList) {
                        if (arg == null) {
                            statement.bindNull(index);
                        } else {
                            statement.bindText(index, arg);
                        }
                        ++index;
                    }
                    statement.step();
                    return null;
                } finally {
                    statement.close();
                }
            }
        }
    }
}
