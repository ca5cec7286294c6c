/*
 * Applies one downloaded page to the local store and reports how many entries to count, with kind
 * choosing the entity and the page subtype the page is cast to. Each page is applied in one
 * transaction through the owner's product saver or customer helper, stamped with one current time.
 */
package app.sync2;

import androidx.lifecycle.t0_2;

import app.customer.CustomerHelper;
import app.customer.SyncTask;

import com.taldavo.android.data.catalog.CategoryBrandSyncJob;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.catalog.RemoteProductSyncJob;
import com.taldavo.android.data.remote.Dto;

import storage.DatabaseHolder;

import java.util.List;

import model.Settings;

public final class PageItemCounter implements PageProcessor {
    // 0 categories, 1 brands, otherwise products
    public final int kind;
    /**
     * Supplies the catalog saver and the customer helper; customers must be set before kind 3 is
     * used.
     */
    public final CatalogPuller owner;

    public PageItemCounter(CatalogPuller catalogPuller, int i) {
        this.kind = i;
        this.owner = catalogPuller;
    }

    @Override
    public final int processPage(Dto.Page page) {
        switch (kind) {
            case 0:
                Dto.CategoryPage categoryPage = (Dto.CategoryPage) page;
                ProductSaver productSaver = this.owner.catalog;
                List list = categoryPage.items;
                productSaver.clock.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                DatabaseHolder databaseHolder = productSaver.database;
                CategoryBrandSyncJob categoryBrandSyncJob = new CategoryBrandSyncJob(productSaver, list, currentTimeMillis, 0);
                databaseHolder.getClass();
                databaseHolder.runInTransaction(new t0_2(7, categoryBrandSyncJob));
                return categoryPage.items.size();
            case 1:
                Dto.BrandPage brandPage = (Dto.BrandPage) page;
                ProductSaver productSaver2 = this.owner.catalog;
                List list2 = brandPage.items;
                productSaver2.clock.getClass();
                long currentTimeMillis2 = System.currentTimeMillis();
                DatabaseHolder databaseHolder2 = productSaver2.database;
                CategoryBrandSyncJob categoryBrandSyncJob2 = new CategoryBrandSyncJob(productSaver2, list2, currentTimeMillis2, 1);
                databaseHolder2.getClass();
                databaseHolder2.runInTransaction(new t0_2(7, categoryBrandSyncJob2));
                return brandPage.items.size();
            case 3: {
                // Customers: the page is applied by the customer sync job, which counts every
                // customer it handles.
                CustomerHelper customers = this.owner.customers;
                customers.clock.getClass();
                int[] counters = {0};
                customers.database.runInTransaction(new t0_2(7, new SyncTask(customers, ((Dto.CustomerPage) page).items, System.currentTimeMillis(), counters, 0)));
                return counters[0];
            }
            // Any kind other than 0, 1 and 3 lands here, so the products kind 2 used by
            // CatalogPuller is handled as products.
            default:
                Dto.ProductPage productPage = (Dto.ProductPage) page;
                ProductSaver productSaver3 = this.owner.catalog;
                List list3 = productPage.items;
                // Without a settings row, level 2 is passed to the product sync job.
                Settings settings = productSaver3.database.userDao().find();
                int i = settings != null ? settings.level : 2;
                productSaver3.clock.getClass();
                long currentTimeMillis3 = System.currentTimeMillis();
                int[] iArr = {0};
                DatabaseHolder databaseHolder3 = productSaver3.database;
                RemoteProductSyncJob remoteProductSyncJob = new RemoteProductSyncJob(productSaver3, list3, i, currentTimeMillis3, iArr);
                databaseHolder3.getClass();
                databaseHolder3.runInTransaction(new t0_2(7, remoteProductSyncJob));
                return iArr[0];
        }
    }
}
