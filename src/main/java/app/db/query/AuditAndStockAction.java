/*
 * Runs one of two fixed SQL statements on the connection passed to run, chosen by mode, and closes
 * the statement in a finally block in both branches. The two long fields are always bound as
 * parameters 1 and 2. In mode 0 they are two separate deletion cutoffs; in any other mode they are
 * the lower and upper bounds of a created_at range.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import callback.ConnectionWork;
import model.StockAdjustmentEntry;
import dbutil.CursorUtil;
import sqlhelper.ConnectionHelper;

import java.util.ArrayList;

/**
 * Mode 0 deletes old audit log rows and returns the number removed;
 * any other mode lists stock adjustments created in the given time range.
 */
public final class AuditAndStockAction implements ConnectionWork {
    /**
     * 0 selects the delete branch and every other value selects the listing.
     */
    public final int mode;
    /**
     * Mode 0: SYNCED audit rows created before this are deleted. Other modes: the inclusive lower
     * bound on created_at.
     */
    public final long syncedCutoff;
    /**
     * Mode 0: audit rows in any state created before this are deleted. Other modes: the exclusive
     * upper bound on created_at.
     */
    public final long retentionCutoff;

    /**
     * The two cutoffs come first and the mode last.
     */
    public AuditAndStockAction(long syncedCutoff, long retentionCutoff, int mode) {
        this.mode = mode;
        this.syncedCutoff = syncedCutoff;
        this.retentionCutoff = retentionCutoff;
    }

    @Override
    public final Object run(Object obj) {
        int mode = this.mode;
        long syncedCutoff = this.syncedCutoff;
        long retentionCutoff = this.retentionCutoff;
        switch (mode) {
            case 0:
                SQLiteConnection connection = (SQLiteConnection) obj;
                // Worked case: with syncedCutoff 1000 and retentionCutoff 500, a SYNCED row at 800
                // is deleted, an unsynced row at 800 is kept, and any row at 400 is deleted.
                SQLiteStatement statement = connection.prepare("DELETE FROM audit_log WHERE (sync_state = 'SYNCED' AND created_at < ?) OR created_at < ?");
                try {
                    statement.bindLong(1, syncedCutoff);
                    statement.bindLong(2, retentionCutoff);
                    statement.step();
                    // The change count is read on the same connection right after step, so it
                    // counts the rows removed by this DELETE.
                    return Integer.valueOf(ConnectionHelper.getChangeCount(connection));
                } finally {
                    statement.close();
                }
            default:
                // Newest first, capped at 300 rows by the third parameter. For example, bounds 100
                // and 200 include a row at 100 and exclude one at 200.
                SQLiteStatement statement2 = ((SQLiteConnection) obj).prepare("SELECT * FROM stock_adjustment WHERE created_at >= ? AND created_at < ? ORDER BY created_at DESC LIMIT ?");
                try {
                    statement2.bindLong(1, syncedCutoff);
                    statement2.bindLong(2, retentionCutoff);
                    statement2.bindLong(3, 300L);
                    // Columns are located by name once, before the loop, so the mapping does not
                    // rely on the table's column order under SELECT *.
                    int columnIndex = CursorUtil.getColumnIndex(statement2, "id");
                    int columnIndex2 = CursorUtil.getColumnIndex(statement2, "product_id");
                    int columnIndex3 = CursorUtil.getColumnIndex(statement2, "variant_id");
                    int columnIndex4 = CursorUtil.getColumnIndex(statement2, "product_name");
                    int columnIndex5 = CursorUtil.getColumnIndex(statement2, "sku");
                    int columnIndex6 = CursorUtil.getColumnIndex(statement2, "kind");
                    int columnIndex7 = CursorUtil.getColumnIndex(statement2, "delta");
                    int columnIndex8 = CursorUtil.getColumnIndex(statement2, "before_qty");
                    int columnIndex9 = CursorUtil.getColumnIndex(statement2, "reason");
                    int columnIndex10 = CursorUtil.getColumnIndex(statement2, "note");
                    int columnIndex11 = CursorUtil.getColumnIndex(statement2, "user_id");
                    int columnIndex12 = CursorUtil.getColumnIndex(statement2, "user_name");
                    int columnIndex13 = CursorUtil.getColumnIndex(statement2, "sync_state");
                    int columnIndex14 = CursorUtil.getColumnIndex(statement2, "sync_error");
                    int columnIndex15 = CursorUtil.getColumnIndex(statement2, "server_after");
                    int columnIndex16 = CursorUtil.getColumnIndex(statement2, "created_at");
                    int columnIndex17 = CursorUtil.getColumnIndex(statement2, "updated_at");
                    ArrayList arrayList = new ArrayList();
                    while (statement2.step()) {
                        StockAdjustmentEntry stockAdjustmentEntry = new StockAdjustmentEntry();
                        // Text columns are null-checked one by one and stored as null when empty.
                        if (statement2.isNull(columnIndex)) {
                            stockAdjustmentEntry.id = null;
                        } else {
                            stockAdjustmentEntry.id = statement2.getText(columnIndex);
                        }
                        if (statement2.isNull(columnIndex2)) {
                            stockAdjustmentEntry.productId = null;
                        } else {
                            stockAdjustmentEntry.productId = statement2.getText(columnIndex2);
                        }
                        if (statement2.isNull(columnIndex3)) {
                            stockAdjustmentEntry.variantId = null;
                        } else {
                            stockAdjustmentEntry.variantId = statement2.getText(columnIndex3);
                        }
                        if (statement2.isNull(columnIndex4)) {
                            stockAdjustmentEntry.productName = null;
                        } else {
                            stockAdjustmentEntry.productName = statement2.getText(columnIndex4);
                        }
                        if (statement2.isNull(columnIndex5)) {
                            stockAdjustmentEntry.sku = null;
                        } else {
                            stockAdjustmentEntry.sku = statement2.getText(columnIndex5);
                        }
                        if (statement2.isNull(columnIndex6)) {
                            stockAdjustmentEntry.kind = null;
                        } else {
                            stockAdjustmentEntry.kind = statement2.getText(columnIndex6);
                        }
                        // delta and before_qty are read with getLong without a null check, as are
                        // server_after, created_at and updated_at below.
                        stockAdjustmentEntry.delta = statement2.getLong(columnIndex7);
                        stockAdjustmentEntry.beforeQty = statement2.getLong(columnIndex8);
                        if (statement2.isNull(columnIndex9)) {
                            stockAdjustmentEntry.reason = null;
                        } else {
                            stockAdjustmentEntry.reason = statement2.getText(columnIndex9);
                        }
                        if (statement2.isNull(columnIndex10)) {
                            stockAdjustmentEntry.note = null;
                        } else {
                            stockAdjustmentEntry.note = statement2.getText(columnIndex10);
                        }
                        if (statement2.isNull(columnIndex11)) {
                            stockAdjustmentEntry.userId = null;
                        } else {
                            stockAdjustmentEntry.userId = statement2.getText(columnIndex11);
                        }
                        if (statement2.isNull(columnIndex12)) {
                            stockAdjustmentEntry.userName = null;
                        } else {
                            stockAdjustmentEntry.userName = statement2.getText(columnIndex12);
                        }
                        if (statement2.isNull(columnIndex13)) {
                            stockAdjustmentEntry.syncState = null;
                        } else {
                            stockAdjustmentEntry.syncState = statement2.getText(columnIndex13);
                        }
                        if (statement2.isNull(columnIndex14)) {
                            stockAdjustmentEntry.syncError = null;
                        } else {
                            stockAdjustmentEntry.syncError = statement2.getText(columnIndex14);
                        }
                        stockAdjustmentEntry.serverAfter = statement2.getLong(columnIndex15);
                        stockAdjustmentEntry.createdAt = statement2.getLong(columnIndex16);
                        stockAdjustmentEntry.updatedAt = statement2.getLong(columnIndex17);
                        arrayList.add(stockAdjustmentEntry);
                    }
                    // A range with no matching rows returns an empty list, not null.
                    return arrayList;
                } finally {
                    statement2.close();
                }
        }
    }
}
