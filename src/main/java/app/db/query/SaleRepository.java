/*
 * Gives blocking read access to sales on a PosDatabase_Impl. Each query method runs a StoreQuery
 * through DBUtil.performBlocking in read-only mode without a transaction and casts its result. The
 * second constructor fills the same fields with WorkManager objects instead. So the query methods,
 * and ConnectionAction, which also casts database, work only on an instance from the first
 * constructor.
 */
package app.db.query;

import android.content.Context;

import androidx.room.util.DBUtil;
import androidx.work.impl.WorkDatabase;

import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import model.Transaction;

public final class SaleRepository {
    /** The database (the same as database), as some callers name it. */
    public Object db;
    public final Object database;
    public final Object saleDao;
    public final Object itemDao;
    public final Object paymentDao;
    public final Object customerDao;
    public final Object cashierDao;
    public final Object appContext;

    /**
     * Builds the adapters with 17 to 21 and puts a SyncStateWriter in appContext, which holds an
     * application Context only under the other constructor.
     */
    public SaleRepository(PosDatabase_Impl database) {
        this.database = database;
        this.db = database;
        this.saleDao = new EntityInsertAdapter(17);
        this.itemDao = new EntityInsertAdapter(18);
        this.paymentDao = new EntityInsertAdapter(19);
        this.customerDao = new EntityInsertAdapter(20);
        this.cashierDao = new EntityInsertAdapter(21);
        this.appContext = new SyncStateWriter(6);
    }

    /**
     * Blocks the calling thread until the StoreQuery finishes, then casts its result to List
     * without a check.
     */
    public List querySales(String query) {
        return (List) DBUtil.performBlocking(
                (PosDatabase_Impl) this.database, true, false,
                new StoreQuery(query, 4));
    }

    public Transaction findSale(String id) {
        return (Transaction) DBUtil.performBlocking(
                (PosDatabase_Impl) this.database, true, false,
                new StoreQuery(id, 9));
    }

    /** The payments of a sale. */
    public List findPayments(String saleId) {
        return (List) DBUtil.performBlocking(
                (PosDatabase_Impl) this.database, true, false,
                new StoreQuery(saleId, 8));
    }

    public SaleRepository(Context context, androidx.work.Configuration configuration, androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor, androidx.work.impl.foreground.ForegroundProcessor foregroundProcessor,
            WorkDatabase workDatabase, w2.o_2 workSpec, ArrayList tags) {
        // Fails before any field is set when context is null; the Context stored below is the
        // application one, not the one passed in.
        Intrinsics.checkNotNullParameter(context, "context");
        this.database = configuration;
        this.saleDao = taskExecutor;
        this.itemDao = foregroundProcessor;
        this.paymentDao = workDatabase;
        this.customerDao = workSpec;
        this.cashierDao = tags;
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.appContext = applicationContext;
        new androidx.work.WorkerParameters.RuntimeExtras();
    }
}
