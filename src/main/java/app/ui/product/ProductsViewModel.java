/*
 * Holds the products screen's state: a filter LiveData whose every new value is switch-mapped into
 * filtered products. It also holds lazily created Room LiveData for products and for categories,
 * both tied to the product table. Loading and error LiveData start empty. The container is read
 * from the PosApp application, so the application context must be a PosApp.
 */
package app.ui.product;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.ui.handlers.CallbackInvoker;
import app.db.query.PosQueryTask;
import core.AppContainer;

public class ProductsViewModel extends AndroidViewModel {
   public final AppContainer container;
   public final MutableLiveData searchQuery;
   public final LiveData filteredProducts;
   public LiveData productSource;
   public LiveData categorySource;
   public final MutableLiveData loading;
   public final MutableLiveData errors;

   public ProductsViewModel(Application application) {
      super(application);
      // The filter starts as an empty query with no category, so currentFilter and the switch map
      // have a value from the first observation.
      this.searchQuery = new MutableLiveData(new ProductFilter("", (String)null));
      int mode = PosApp.NO_MODE;
      this.container = ((PosApp)application.getApplicationContext()).components;
      CallbackInvoker filterMapper = new CallbackInvoker(2, this);
      // switchMap drops the previous inner source whenever the filter changes, so observers only
      // get results for the latest filter.
      this.filteredProducts = Transformations.switchMap(this.searchQuery, (kotlin.jvm.functions.Function1) filterMapper);
      this.loading = new MutableLiveData();
      this.errors = new MutableLiveData();
   }

   public final ProductFilter currentFilter() {
      ProductFilter filter = (ProductFilter)this.searchQuery.getValue();
      Object result;
      // Callers always get a filter. When the LiveData holds null, a fresh empty filter is
      // returned but not stored back.
      if (filter != null) {
         result = filter;
      } else {
         result = new ProductFilter("", (String)null);
      }

      return (ProductFilter)result;
   }

   public final LiveData getProductSource() {
      // The source is built on the first call and then cached, so every observer of this view
      // model shares one query source.
      if (this.productSource == null) {
         ProductSaver productSaver = this.container.productSaver;
         AppContainer.requireNonNull(productSaver);
         // re-runs the query whenever the product table changes
         this.productSource = ((PosDatabase_Impl)productSaver.dao.database).getInvalidationTracker().createLiveData(new String[]{"product"}, false, new PosQueryTask(9));
      }

      return this.productSource;
   }

   public final LiveData getCategorySource() {
      if (this.categorySource == null) {
         ProductSaver productSaver = this.container.productSaver;
         AppContainer.requireNonNull(productSaver);
         // This uses the same product-table trigger as the product source but with
         // PosQueryTask(5). The false argument means the query is not run inside a transaction.
         this.categorySource = ((PosDatabase_Impl)productSaver.dao.database).getInvalidationTracker().createLiveData(new String[]{"product"}, false, new PosQueryTask(5));
      }

      return this.categorySource;
   }
}
