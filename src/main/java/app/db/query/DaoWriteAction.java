package app.db.query;

import androidx.sqlite.SQLiteConnection;

import model.Customer;

/**
 * Saves a customer on a connection for the customer DAO (TextHelper): kind 0 updates the row
 * (SyncStateWriter 2, returns the rows changed), any other kind inserts it (EntityInsertAdapter 8).
 */
public final class DaoWriteAction implements z7.l_2 {
    public final int kind;
    public final TextHelper owner;
    public final Customer customer;

    public DaoWriteAction(TextHelper owner, Customer customer, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.customer = customer;
    }

    @Override
    public final Object i(Object connection) {
        switch (kind) {
            case 0:
                return ((SyncStateWriter) owner.cache).write((SQLiteConnection) connection, customer);
            default:
                ((EntityInsertAdapter) owner.attributes).insert((SQLiteConnection) connection, customer);
                return null;
        }
    }
}
