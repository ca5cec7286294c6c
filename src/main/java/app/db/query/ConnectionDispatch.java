/*
 * Writes one StockAdjustmentEntry on a Room connection: kind 0 passes it to the helper's tertiary
 * SyncStateWriter, and any other kind inserts it through the secondary EntityInsertAdapter.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;
import model.StockAdjustmentEntry;

public final class ConnectionDispatch implements Function1 {
    public final int kind;
    public final SyncActionHelper repository;
    public final StockAdjustmentEntry item;

    public ConnectionDispatch(SyncActionHelper repository, StockAdjustmentEntry item, int type) {
        this.kind = type;
        this.repository = repository;
        this.item = item;
    }

    /**
     * The argument must be a SQLiteConnection or the cast throws; both branches return null.
     */
    @Override
    public final Object invoke(Object connection) {
        switch (this.kind) {
            case 0: {
                ((SyncStateWriter)this.repository.tertiary).write((SQLiteConnection)connection, this.item);
                return null;
            }
            default: {
                ((EntityInsertAdapter)this.repository.secondary).insertOne((SQLiteConnection)connection, this.item);
                return null;
            }
        }
    }
}
