/*
 * Reacts to the products screen's LiveData. The kind given at construction picks one branch and
 * fixes the type each value is cast to, so a kind paired with the wrong source fails with a
 * ClassCastException. Kinds 0 and 1 unwrap Event payloads (a sync error and a product lookup), 2
 * rebuilds the category chips, and 3 fills the product list and its empty message. Kinds 4 and 5
 * only refresh the status line, and any other kind drives the refresh spinner from a Boolean.
 * Several branches end with the fragment's updateStatus so the status reflects the new data.
 */
package app.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.taldavo.android.R;
import com.taldavo.android.ui.products.ProductsFragment;

import java.util.Iterator;
import java.util.List;

import app.sync2.DateFilterState;
import app.util3.Discount;
import app.event.Event;
import app.security.PasswordPolicy;
import notice.ClickTargetFragment;

/**
 * Observer for the products screen; {@code kind} selects which LiveData it handles.
 */
public final class ProductsObserver implements Observer {
   public final int kind;
   public final ProductsFragment fragment;

   public ProductsObserver(ProductsFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      switch (this.kind) {
         case 0:
            Event syncResult = (Event)value;
            ProductsFragment syncHost = this.fragment;
            DateFilterState syncError = (DateFilterState)syncResult.getData();
            // A null payload means there is nothing to report. Only a non-null error stops the
            // spinner, shows a message built by PasswordPolicy.getMessage over the root layout,
            // and refreshes the status.
            if (syncError != null) {
               ((SwipeRefreshLayout)syncHost.binding.swipeRefresh).setRefreshing(false);
               CoordinatorLayout root = (CoordinatorLayout)syncHost.binding.root;
               String message = PasswordPolicy.getMessage(syncHost.U(), syncError);
               byte duration = 0;
               ClickTargetFragment.make(root, message, duration).show();
               syncHost.updateStatus();
            }
            break;
         case 1:
            Event lookupResult = (Event)value;
            ProductsFragment detailsHost = this.fragment;
            List matches = (List)lookupResult.getData();
            // Only the first match is used, and a null or empty list opens nothing. The dialog
            // gets the product id in a bundle under "productId", and "product-details" is passed
            // along with it.
            if (matches != null && !matches.isEmpty()) {
               String productId = ((Discount)matches.get(0)).productId;
               ProductDetailsDialog dialog = new ProductDetailsDialog();
               Bundle arguments = new Bundle();
               arguments.putString("productId", productId);
               dialog.Z(arguments);
               dialog.i0(detailsHost.m(), "product-details");
            }
            break;
         case 2:
            List categories = (List)value;
            ProductsFragment chipHost = this.fragment;
            ((ChipGroup)chipHost.binding.chipGroup).removeAllViews();
            // The chips are cleared and rebuilt on every emission, so the current filter is read
            // to restore the checked state. The all-categories chip carries a null category.
            String selectedCategory = chipHost.viewModel.currentFilter().category;
            Chip allChip = chipHost.createFilterChip(chipHost.t(R.string.products_all_categories), (String)null);
            ((ChipGroup)chipHost.binding.chipGroup).addView(allChip);
            boolean allSelected;
            if (selectedCategory == null) {
               allSelected = true;
            } else {
               allSelected = false;
            }

            // The all chip is checked exactly when no category is selected.
            allChip.setChecked(allSelected);
            if (categories != null) {
               Iterator categoryIterator = categories.iterator();

               while(categoryIterator.hasNext()) {
                  String category = (String)categoryIterator.next();
                  Chip categoryChip = chipHost.createFilterChip(category, category);
                  ((ChipGroup)chipHost.binding.chipGroup).addView(categoryChip);
                  // Mapping a null selection to an empty string keeps null out of
                  // equalsIgnoreCase. This happens after the all chip was decided, so that check
                  // still sees null. Example: with selection "Drinks" and categories [drinks,
                  // food], the drinks chip is checked because case is ignored.
                  if (selectedCategory == null) {
                     selectedCategory = "";
                  }

                  boolean checked = category.equalsIgnoreCase(selectedCategory);
                  categoryChip.setChecked(checked);
               }
            }
            break;
         case 3:
            List products = (List)value;
            ProductsFragment listHost = this.fragment;
            // The list is passed to the adapter unchanged. totalCount counts a null list as zero
            // rows.
            listHost.adapter.submitList(products);
            int productCount;
            if (products == null) {
               productCount = 0;
            } else {
               productCount = products.size();
            }

            listHost.totalCount = productCount;
            boolean empty;
            if (productCount == 0) {
               empty = true;
            } else {
               empty = false;
            }

            ((TextView)listHost.binding.emptyText).setVisibility(empty ? View.VISIBLE : View.GONE);
            TextView emptyText = (TextView)listHost.binding.emptyText;
            // The empty message tells an empty catalogue apart from a filter that is too narrow:
            // only an empty query with no category counts as unfiltered. Example: query "" with
            // category "Food" and no rows shows products_no_match.
            boolean queryEmpty = listHost.viewModel.currentFilter().query.isEmpty();
            boolean unfiltered;
            if (queryEmpty) {
               ProductFilter filter = listHost.viewModel.currentFilter();
               if (filter.category == null) {
                  unfiltered = true;
               } else {
                  unfiltered = false;
               }
            } else {
               unfiltered = false;
            }

            int emptyMessage;
            if (unfiltered) {
               emptyMessage = R.string.products_empty;
            } else {
               emptyMessage = R.string.products_no_match;
            }

            emptyText.setText(emptyMessage);
            listHost.updateStatus();
            break;
         case 4:
            Integer firstCount = (Integer)value;
            // Kinds 4 and 5 do not use the count value itself. Any change just reruns
            // updateStatus.
            this.fragment.updateStatus();
            break;
         case 5:
            Integer secondCount = (Integer)value;
            this.fragment.updateStatus();
            break;
         default:
            Boolean refreshing = (Boolean)value;
            ((SwipeRefreshLayout)this.fragment.binding.swipeRefresh).setRefreshing(Boolean.TRUE.equals(refreshing));
            break;
      }

   }
}
