package dbutil;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

/** Column lookup of the generated queries. */
public final class StatementColumns {

    private StatementColumns() {
    }

    /** Position of a result column by name; throws when the statement has no such column. */
    public static int columnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }
}
