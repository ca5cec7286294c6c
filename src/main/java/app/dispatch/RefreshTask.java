package app.dispatch;

import com.taldavo.android.data.catalog.ProductSaver;

import java.util.ArrayList;

import app.event.Event;
import app.sync2.DateFilterState;
import app.sync2.SyncManager;
import app.ui.product.ProductsViewModel;
import app.util3.Discount;
import core.AppContainer;

/**
 * Background work of the products screen. Kind 0 looks up a submitted search code (barcode or
 * SKU) and posts the matches on {@code loading}; kind 1 runs a sync (arg true: full catalog pull)
 * and posts its outcome on {@code errors}.
 */
public final class RefreshTask implements Runnable {

    public final int kind;
    public final ProductsViewModel viewModel;
    public final Object arg;

    public RefreshTask(ProductsViewModel viewModel, Object arg, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String code = (String) arg;
                ProductSaver productSaver = viewModel.container.productSaver;
                AppContainer.requireNonNull(productSaver);
                ArrayList<Discount> matches = productSaver.findMatchingProducts(code);
                viewModel.loading.postValue(new Event(matches));
                return;
            }
            default: {
                boolean fullPull = Boolean.TRUE.equals(arg);
                SyncManager syncManager = viewModel.container.syncManager;
                AppContainer.requireNonNull(syncManager);
                DateFilterState state = syncManager.sync(false, fullPull);
                // The observer stops the refresh spinner and shows the outcome.
                viewModel.errors.postValue(new Event(state));
                return;
            }
        }
    }
}
