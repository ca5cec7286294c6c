/*
 * When the user pulls to refresh the products list, queues a RefreshTask for the fragment's view
 * model on the background executor, so the listener itself returns at once.
 */
package app.ui.product;

import com.taldavo.android.ui.products.ProductsFragment;

import app.dispatch.RefreshTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.concurrent.ExecutorService;

public final class ProductsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ProductsFragment fragment;

    @Override
    public void onRefresh() {
        ProductsViewModel viewModel = fragment.viewModel;
        ((ExecutorService) viewModel.container.executors.backgroundExecutor).execute(
                new RefreshTask(viewModel, false, 1));
    }

    public ProductsRefreshListener(ProductsFragment owner) {
        fragment = owner;
    }
}
