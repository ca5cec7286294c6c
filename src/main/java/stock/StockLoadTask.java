package stock;

import com.taldavo.android.data.db.PosDatabase;

import core.AppContainer;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Loads a product's variants with their stock for the stock adjust dialog: kind 0 reads them off
 * the main thread, kind 1 hands them to the dialog on the main thread.
 */
public final class StockLoadTask implements Runnable {
    public final StockAdjustFragment fragment;
    public final AppContainer container;
    /** The product id for kind 0, the variant list for kind 1. */
    public final Object payload;
    public final int kind;

    public StockLoadTask(StockAdjustFragment fragment, AppContainer container, Object payload, int kind) {
        this.fragment = fragment;
        this.container = container;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            PosDatabase database = container.database;
            AppContainer.checkInitialized(database);
            List variants = database.categoryDao().listByKey((String) payload);
            ((Executor) container.executors.mainThread).execute(new StockLoadTask(fragment, container, variants, 1));
        } else {
            fragment.showVariants((List) payload);
        }
    }
}
