package handlers;

import android.content.Context;

import app.db.query.SaleRepository;
import app.sales.PaymentAmountsViewModel;
import app.sales.SaleData;
import app.sales.SaleDetailTask;

import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.ui.sales.SaleDetailFragment;

import core.AppContainer;

import java.util.List;
import java.util.concurrent.Executor;

import model.Transaction;

/**
 * Sale screens' tasks, keyed by a sale id. kind 7 runs in the background and loads what the refund
 * screen needs: the sale, its lines and the refund reasons and methods. kind 9 runs when a receipt
 * print has finished and reloads the sale detail, whose print count has changed.
 */
public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;
    public final String saleId;

    public IndexedTask(int kind, Object target, String saleId) {
        this.kind = kind;
        this.target = target;
        this.saleId = saleId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                PaymentAmountsViewModel model = (PaymentAmountsViewModel) target;
                PosDatabase database = model.appContainer.database;
                AppContainer.checkInitialized(database);
                SaleRepository sales = database.refundDao();
                Transaction sale = sales.findSale(saleId);
                // A missing sale is posted too; the screen then says it was not found.
                List lines = sale == null ? null : sales.querySales(saleId);
                List reasons = database.saleDao().findByName("REFUND_REASON");
                List methods = database.saleDao().findByName("REFUND_METHOD");
                model.sale.postValue(new SaleData(sale, lines, methods, reasons));
                break;
            }
            default: {
                SaleDetailFragment fragment = (SaleDetailFragment) target;
                // The screen may have been left while the printer worked.
                if (! fragment.isAdded())
                    return;
                Context context = fragment.requireContext();
                AppContainer container = ((PosApp) context.getApplicationContext()).components;
                ((Executor) container.executors.diskIo).execute(new SaleDetailTask(fragment, container, saleId, 0));
                break;
            }
        }
    }
}
