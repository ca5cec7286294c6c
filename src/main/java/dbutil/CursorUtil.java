package dbutil;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import kotlin.jdk7.AutoCloseableKt;

/** Statement helpers of the generated queries. */
public final class CursorUtil {

    private CursorUtil() {
    }

    /** Position of a result column by name; throws when the statement has no such column. */
    public static int columnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }

    public static int getColumnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }

    /** Closes the statement, adding a close failure to the error that is being thrown, if any. */
    public static void closeStatement(SQLiteStatement statement, Throwable error) {
        AutoCloseableKt.closeFinally(statement, error);
    }
}
