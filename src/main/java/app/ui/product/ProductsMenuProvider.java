/*
 * Adds a sync item and a full-resync item to the products toolbar when syncing is enabled, and
 * handles their selection. Both items turn on the pull-to-refresh spinner and queue a RefreshTask
 * built from the fragment's view model on the container's networkIo executor. The two differ only
 * in the boolean passed to RefreshTask.
 */
package app.ui.product;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldavo.android.R;
import com.taldavo.android.ui.products.ProductsFragment;

import java.util.concurrent.ExecutorService;

import androidx.core.view.MenuProvider;
import app.dispatch.RefreshTask;

public final class ProductsMenuProvider implements MenuProvider {
   public final ProductsFragment fragment;
   public final boolean syncEnabled;

   public ProductsMenuProvider(ProductsFragment fragment, boolean syncEnabled) {
      this.fragment = fragment;
      this.syncEnabled = syncEnabled;
   }

   @Override
   public final boolean onMenuItemSelected(MenuItem item) {
      boolean handled;
      boolean result;
      if (item.getItemId() == R.id.action_products_sync) {
         ((SwipeRefreshLayout)this.fragment.binding.swipeRefresh).setRefreshing(true);
         ProductsViewModel viewModel = this.fragment.viewModel;
         // The spinner is turned on before the task is queued so it shows at once. Elsewhere in
         // this package the products observer turns it off on an error or when a false loading
         // value arrives.
         RefreshTask syncTask = new RefreshTask(viewModel, false, 1);
         ((ExecutorService)viewModel.container.executors.networkIo).execute(syncTask);
         result = true;
      } else {
         if (item.getItemId() == R.id.action_products_full_resync) {
            ((SwipeRefreshLayout)this.fragment.binding.swipeRefresh).setRefreshing(true);
            ProductsViewModel resyncViewModel = this.fragment.viewModel;
            RefreshTask resyncTask = new RefreshTask(resyncViewModel, true, 1);
            ((ExecutorService)resyncViewModel.container.executors.networkIo).execute(resyncTask);
            handled = true;
         } else {
            // Returning false for any other id tells the menu host that this provider did not
            // handle the selection.
            handled = false;
         }

         result = handled;
      }

      return result;
   }

   @Override
   public final void onCreateMenu(Menu menu, MenuInflater inflater) {
      if (this.syncEnabled) {
         // A show-as-action value of 1 places sync in the toolbar as an icon when there is room.
         // The full resync uses 0, which keeps it in the overflow menu.
         menu.add(0, R.id.action_products_sync, 10, R.string.products_sync).setIcon(R.drawable.ic_sync).setShowAsAction(1);
         menu.add(0, R.id.action_products_full_resync, 11, R.string.products_full_resync).setShowAsAction(0);
      }
   }
}
