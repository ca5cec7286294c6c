/*
 * Runs a caller-supplied audit-log SELECT, binds its parameters in a fixed layout, and maps every
 * result row into a SyncRecord. Parameter 1 is the excludeSynced flag and the args list starts at
 * 2. Every later position is computed from firstIndex, so the caller's SQL must put its
 * placeholders where this layout expects them. The statement is closed in a finally block even
 * when binding or reading fails.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import callback.ConnectionWork;
import model.SyncRecord;
import dbutil.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public final class AuditLogQuery implements ConnectionWork {
    /**
     * Must place its placeholders to match the layout in run, ending with the row limit at
     * firstIndex + 11.
     */
    public final String sql;
    public final String searchText;
    public final boolean excludeSynced;
    public final long fromTime;
    public final long toTime;
    public final String keyword;
    /**
     * Bound one value per element starting at index 2; null means a single NULL at index 2.
     */
    public final List args;
    /**
     * Offset for every parameter after the list. For the positions to follow on without a gap it
     * equals the number of list slots: 1 when args is null, or the list size otherwise.
     */
    public final int firstIndex;

    public AuditLogQuery(String sql, boolean excludeSynced, List args, int firstIndex, String searchText, long fromTime, long toTime, String keyword) {
        this.sql = sql;
        this.excludeSynced = excludeSynced;
        this.args = args;
        this.firstIndex = firstIndex;
        this.searchText = searchText;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.keyword = keyword;
    }

    @Override
    public final Object run(Object obj) {
        SQLiteStatement statement = ((SQLiteConnection) obj).prepare(this.sql);
        try {
            // The flag is bound as 1 or 0 for parameter 1.
            statement.bindLong(1, this.excludeSynced ? 1L : 0L);
            List<String> list = this.args;
            if (list == null) {
                statement.bindNull(2);
            } else {
                int i = 2;
                for (String str : list) {
                    // A null element binds NULL at its own slot, so later positions do not move.
                    if (str == null) {
                        statement.bindNull(i);
                    } else {
                        statement.bindText(i, str);
                    }
                    i++;
                }
            }
            int firstIndex = this.firstIndex;
            // Worked case: with three args at 2..4 and firstIndex 3, searchText goes to 5 and 6,
            // fromTime to 7, toTime to 8, keyword to 9 through 13, and the limit to 14.
            int i2 = firstIndex + 2;
            String str2 = this.searchText;
            if (str2 == null) {
                statement.bindNull(i2);
            } else {
                statement.bindText(i2, str2);
            }
            int i3 = firstIndex + 3;
            // The same search text, or NULL, is bound to two positions in a row.
            if (str2 == null) {
                statement.bindNull(i3);
            } else {
                statement.bindText(i3, str2);
            }
            statement.bindLong(firstIndex + 4, this.fromTime);
            statement.bindLong(firstIndex + 5, this.toTime);
            int i4 = firstIndex + 6;
            // The keyword fills five positions in a row, each NULL when the keyword is null.
            String str3 = this.keyword;
            if (str3 == null) {
                statement.bindNull(i4);
            } else {
                statement.bindText(i4, str3);
            }
            int i5 = firstIndex + 7;
            if (str3 == null) {
                statement.bindNull(i5);
            } else {
                statement.bindText(i5, str3);
            }
            int i6 = firstIndex + 8;
            if (str3 == null) {
                statement.bindNull(i6);
            } else {
                statement.bindText(i6, str3);
            }
            int i7 = firstIndex + 9;
            if (str3 == null) {
                statement.bindNull(i7);
            } else {
                statement.bindText(i7, str3);
            }
            int i8 = firstIndex + 10;
            if (str3 == null) {
                statement.bindNull(i8);
            } else {
                statement.bindText(i8, str3);
            }
            // Caps the result at 500 rows.
            statement.bindLong(firstIndex + 11, 500L);
            // Columns are located by name once before the loop.
            int columnIndex = CursorUtil.getColumnIndex(statement, "id");
            int columnIndex2 = CursorUtil.getColumnIndex(statement, "created_at");
            int columnIndex3 = CursorUtil.getColumnIndex(statement, "user_id");
            int columnIndex4 = CursorUtil.getColumnIndex(statement, "user_name");
            int columnIndex5 = CursorUtil.getColumnIndex(statement, "action");
            int columnIndex6 = CursorUtil.getColumnIndex(statement, "entity_type");
            int columnIndex7 = CursorUtil.getColumnIndex(statement, "entity_id");
            int columnIndex8 = CursorUtil.getColumnIndex(statement, "details");
            int columnIndex9 = CursorUtil.getColumnIndex(statement, "sync_state");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                // Each row is stored in differently named fields: id into key, created_at into
                // revision, user_id into remoteId, user_name into label, action into note,
                // entity_type into source, entity_id into target, details into owner, and
                // sync_state into status.
                SyncRecord syncRecord = new SyncRecord();
                if (statement.isNull(columnIndex)) {
                    syncRecord.key = null;
                } else {
                    syncRecord.key = statement.getText(columnIndex);
                }
                // created_at is read with getLong without a null check; every other column is
                // null-checked.
                syncRecord.revision = statement.getLong(columnIndex2);
                if (statement.isNull(columnIndex3)) {
                    syncRecord.remoteId = null;
                } else {
                    syncRecord.remoteId = statement.getText(columnIndex3);
                }
                if (statement.isNull(columnIndex4)) {
                    syncRecord.label = null;
                } else {
                    syncRecord.label = statement.getText(columnIndex4);
                }
                if (statement.isNull(columnIndex5)) {
                    syncRecord.note = null;
                } else {
                    syncRecord.note = statement.getText(columnIndex5);
                }
                if (statement.isNull(columnIndex6)) {
                    syncRecord.source = null;
                } else {
                    syncRecord.source = statement.getText(columnIndex6);
                }
                if (statement.isNull(columnIndex7)) {
                    syncRecord.target = null;
                } else {
                    syncRecord.target = statement.getText(columnIndex7);
                }
                if (statement.isNull(columnIndex8)) {
                    syncRecord.owner = null;
                } else {
                    syncRecord.owner = statement.getText(columnIndex8);
                }
                if (statement.isNull(columnIndex9)) {
                    syncRecord.status = null;
                } else {
                    syncRecord.status = statement.getText(columnIndex9);
                }
                arrayList.add(syncRecord);
            }
            // No matching rows gives an empty list.
            return arrayList;
        } finally {
            statement.close();
        }
    }
}
