/*
 * Runs one of two writes for a Transaction on the connection passed to run, using objects held by
 * the owning SaleRepository. Kind 0 goes through the SyncStateWriter in appContext, and every
 * other kind through the update of the EntityInsertAdapter in saleDao; both paths return null.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import callback.ConnectionWork;
import model.Transaction;

public final class TransactionAction implements ConnectionWork {
    public final int kind;
    public final SaleRepository owner;
    public final Transaction entity;

    public TransactionAction(SaleRepository saleRepository, Transaction transaction, int kind) {
        this.kind = kind;
        this.owner = saleRepository;
        this.entity = transaction;
    }

    @Override
    public final Object run(Object obj) {
        int kind = this.kind;
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (kind) {
            // Only 0 selects write; any other value falls through to update.
            case 0:
                ((SyncStateWriter) this.owner.appContext).write(connection, this.entity);
                break;
            default:
                ((EntityInsertAdapter) this.owner.saleDao).update(connection, this.entity);
                break;
        }
        return null;
    }
}
