package sqlhelper;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;

/** Rows changed by the last statement on a connection (SQLite's total_changes). */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    public static int changeCount(SQLiteConnection connection) {
        return SQLiteConnectionUtil.getTotalChangedRows(connection);
    }

    public static int countChangedRows(SQLiteConnection connection) {
        return SQLiteConnectionUtil.getTotalChangedRows(connection);
    }

    public static int getChangeCount(SQLiteConnection connection) {
        return SQLiteConnectionUtil.getTotalChangedRows(connection);
    }

    public static int refresh(SQLiteConnection connection) {
        return SQLiteConnectionUtil.getTotalChangedRows(connection);
    }

    /** kotlin's RangesKt.until: the range from start up to end, end excluded. */
    public static kotlin.ranges.IntRange createRange(int start, int end) {
        return kotlin.ranges.RangesKt.until(start, end);
    }
}
