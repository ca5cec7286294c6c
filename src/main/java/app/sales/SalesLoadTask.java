/*
 * Reads the sale list from the database on the calling thread and passes it to the sales fragment
 * through a `SalesListDelivery` on the main-thread executor. The two kinds differ only in the
 * query they run and the delivery mode they pass.
 */
package app.sales;

import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.sales.SalesFragment;

import app.concurrent.TaskExecutor;
import core.AppContainer;
import app.db.query.PosQueryTask;
import app.sales2.SaleService;
import app.util.DatabaseUtils;

import java.util.List;

public final class SalesLoadTask implements Runnable {
    public final int kind;
    public final AppContainer appContainer;
    public final SalesFragment fragment;

    public SalesLoadTask(final SalesFragment fragment, final AppContainer appContainer,
                         final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.appContainer = appContainer;
    }

    @Override
    public void run() {
        switch (kind) {
        case 0 -> {
            SalesFragment fragment = this.fragment;
            AppContainer container = this.appContainer;
            SaleService repo = container.saleService;
            AppContainer.checkNotNull(repo);
            // Kind 0 runs query 21 and delivers with mode 1.
            Object o = DatabaseUtils.runQuery((PosDatabase_Impl) repo.saleDao.database, true, false, new PosQueryTask(21));
            TaskExecutor executor = (TaskExecutor) container.executors.mainThread;
            // The list is handed over as returned, with no copy and no null check, so the delivery
            // must cope with a null list.
            executor.execute(new SalesListDelivery(fragment, (List) o, 1));
        }
        default -> {
            SalesFragment fragment = this.fragment;
            AppContainer container = this.appContainer;
            SaleService repo = container.saleService;
            AppContainer.checkNotNull(repo);
            // Every kind other than 0 runs query 24 and delivers with mode 0.
            Object o = DatabaseUtils.runQuery((PosDatabase_Impl) repo.saleDao.database, true, false, new PosQueryTask(24));
            TaskExecutor executor = (TaskExecutor) container.executors.mainThread;
            executor.execute(new SalesListDelivery(fragment, (List) o, 0));
        }
        }
    }
}
