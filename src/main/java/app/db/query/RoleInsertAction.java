/*
 * Runs one of three role writes on the connection passed to run, using adapters taken from the
 * owner's fields, so the owner must be an AppStateHolder built by its database constructor. Kind 0
 * does an insert-or-ignore and reports the new row id, kind 1 delegates to the SyncStateWriter in
 * entries, and any other kind updates through the adapter in preferences.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import callback.ConnectionWork;
import checks.CheckUtils;
import model.Snapshot;
import dbutil.CursorUtil;
import sqlhelper.ConnectionHelper;

public final class RoleInsertAction implements ConnectionWork {
    public final int kind;
    /**
     * Its config, entries and preferences fields are cast to adapters in run.
     */
    public final AppStateHolder owner;
    public final Snapshot entity;

    public RoleInsertAction(AppStateHolder appStateHolder, Snapshot snapshot, int kind) {
        this.kind = kind;
        this.owner = appStateHolder;
        this.entity = snapshot;
    }

    @Override
    public final Object run(Object obj) {
        switch (this.kind) {
            case 0: {
                // Inserts the role and returns its row id, or -1 when the insert was ignored.
                Snapshot role = this.entity;
                SQLiteConnection connection = (SQLiteConnection) obj;
                EntityInsertAdapter entityInsertAdapter = (EntityInsertAdapter) this.owner.config;
                CheckUtils.checkNotNullParameter(connection, "connection");
                SQLiteStatement statement = connection.prepare("INSERT OR IGNORE INTO `role` (`id`,`name`,`description`,`is_system`,`max_discount_percent`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?)");
                try {
                    entityInsertAdapter.bind(statement, role);
                    statement.step();
                } catch (Throwable error) {
                    try {
                        throw error;
                    } finally {
                        CursorUtil.closeStatement(statement, error);
                    }
                }
                CursorUtil.closeStatement(statement, null);
                long rowId;
                // A change count of 0 means OR IGNORE skipped the row, for example when the id
                // already exists, and the result is -1.
                if (ConnectionHelper.getChangeCount(connection) == 0) {
                    rowId = -1L;
                } else {
                    // last_insert_rowid on the same connection returns the row this insert just
                    // added.
                    SQLiteStatement rowIdStatement = connection.prepare("SELECT last_insert_rowid()");
                    try {
                        rowIdStatement.step();
                        rowId = rowIdStatement.getLong(0);
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } finally {
                            CursorUtil.closeStatement(rowIdStatement, error);
                        }
                    }
                    CursorUtil.closeStatement(rowIdStatement, null);
                }
                // The long is returned boxed as a Long.
                return rowId;
            }
            case 1:
                // Returns whatever write returns.
                return ((SyncStateWriter) this.owner.entries).write((SQLiteConnection) obj, this.entity);
            default:
                ((EntityInsertAdapter) this.owner.preferences).update((SQLiteConnection) obj, this.entity);
                return null;
        }
    }
}
