/*
 * Runs database work on Room connections, with kind choosing the branch. Kind 0 runs
 * PosQueryTask(23) and then a new ConnectionAction of kind 2 with the same items, as two blocking
 * write transactions. Kinds 1 and 2 insert the item list through the repository's DAO adapters on
 * the connection they receive.
 */
package app.db.query;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConnectionAction implements Function1 {
    /**
     * 0 selects the two-step run, 1 inserts through itemDao, and any other value, such as the 2
     * built below, inserts through cashierDao.
     */
    public final int kind;
    public final SaleRepository repository;
    public final ArrayList items;

    public ConnectionAction(SaleRepository repository, ArrayList items, int type) {
        this.kind = type;
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (this.kind) {
            case 0: {
                SaleRepository saleRepository = this.repository;
                // Throws ClassCastException unless the repository was built with its
                // PosDatabase_Impl constructor.
                PosDatabase_Impl posDatabase = (PosDatabase_Impl) saleRepository.database;
                // Runs the clearing task first, then inserts the items (kind 2) in its own transaction.
                DBUtil.performBlocking(posDatabase, false, true, new PosQueryTask(23));
                DBUtil.performBlocking(posDatabase, false, true, new ConnectionAction(saleRepository, this.items, 2));
                return Unit.INSTANCE;
            }
            case 1: {
                ((EntityInsertAdapter) this.repository.itemDao).insertAll((SQLiteConnection) connection, this.items);
                return null;
            }
            default: {
                ((EntityInsertAdapter) this.repository.cashierDao).insertAll((SQLiteConnection) connection, this.items);
                return null;
            }
        }
    }
}
