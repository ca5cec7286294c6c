/*
 * Pulls the catalogue from the remote API into the local database in a fixed order: categories,
 * brands and products page by page, then a product id list at most once a day, then discount rules
 * and customers when those services are set. Each paged pull keeps one cursor row per key, so a
 * later pull resumes from the last cursor the server gave. A step runs only while every earlier
 * step has returned a null error. The first error skips the steps still to come, except that a
 * FORBIDDEN customer pull is only logged, and that error is stored in the returned PullStats.
 */
package app.sync2;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.t0_2;

import app.customer.CustomerHelper;
import app.customer.SyncTask;
import app.db.query.StoreQuery;
import app.db.query.SyncQueryFunction;
import app.db.query.ConnectionAction;
import app.db.query.SaleRepository;
import app.db.query.SnackbarManager;
import app.log.AppLogger;
import app.sales2.SaleService;
import app.util.DatabaseUtils;

import app.result.ApiError;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;

import storage.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.IntConsumer;

import model.JsonPayload;
import model.Pair;

import app.result.ErrorCode;
import app.result.Result;

public final class CatalogPuller {
    public final ProductSaver catalog;
    /**
     * Optional: when left null, pullCatalog skips the customer download and customerCount stays
     * -1.
     */
    public CustomerHelper customers;
    public final PosDatabase database;
    /**
     * Optional: when null, discount rules are not fetched at all.
     */
    public SaleService orders;

    public CatalogPuller(PosDatabase posDatabase, ProductSaver productSaver) {
        this.database = posDatabase;
        this.catalog = productSaver;
    }

    /**
     * Reads the cursor row for cursorKey; when none exists, returns a new Pair holding only the
     * key, which is not written here, so its other fields are whatever a new Pair starts with.
     */
    public final Pair findOrCreateCursor(String cursorKey) {
        Pair pair = (Pair) DatabaseUtils.perform((PosDatabase_Impl) database.paymentDao().database, true, false, new StoreQuery(cursorKey, 12));
        if (pair != null) {
            return pair;
        }
        Pair pair2 = new Pair();
        pair2.key = cursorKey;
        return pair2;
    }

    /**
     * Returns null on success and the first error otherwise. Each pass re-reads the cursor by key,
     * asks pageLoader for the page after its label, hands the page to pageProcessor, gives the
     * returned count to counter, then writes the cursor back. The loop ends when the server
     * reports no more pages, or after 10000 pages, which also returns null.
     */
    public final ApiError pullPaged(String cursorKey, PageLoader pageLoader, PageProcessor pageProcessor, IntConsumer counter) {
        for (int i = 0; i < 10000; i++) {
            Pair findOrCreateCursor = findOrCreateCursor(cursorKey);
            Result execute = ApiCalls.execute(pageLoader.load(findOrCreateCursor.label));
            if (!execute.isSuccess()) {
                return execute.failure();
            }
            Dto.Page page = (Dto.Page) execute.value;
            // A page without an items list is reported with BAD_RESPONSE and the key before
            // anything is processed.
            if (page == null || page.items == null) {
                return ApiError.o(ErrorCode.BAD_RESPONSE, cursorKey);
            }
            counter.accept(pageProcessor.processPage(page));
            String str = page.nextCursor;
            // A null nextCursor keeps the old label, so the same cursor is sent again if the page
            // still claims more.
            if (str != null) {
                findOrCreateCursor.label = str;
            }
            // end records when the last page was applied; start belongs to the id-list step in
            // pullCatalog.
            findOrCreateCursor.end = System.currentTimeMillis();
            SnackbarManager syncDao = database.paymentDao();
            // The next pass reads the cursor from the database again, so it depends on this step
            // to request the following page rather than the same one.
            DatabaseUtils.perform((PosDatabase_Impl) syncDao.database, false, true, new a1_2(15, syncDao, findOrCreateCursor));
            if (!page.hasMore) {
                return null;
            }
        }
        return null;
    }

    /**
     * z forces a full pull: it runs an extra database step before paging and lifts the daily limit
     * on the product id list. Returns counts for each kind, with result left null when every step
     * succeeded.
     */
    public final PullStats pullCatalog(TaldaVoAndroidApi remoteApi, boolean z) {
        PullStats pullStats = new PullStats();
        // -1 marks customers as not counted; it is replaced only when the customer pull succeeds.
        pullStats.customerCount = -1;
        if (z) {
            DatabaseUtils.perform((PosDatabase_Impl) database.paymentDao().database, false, true, new SyncQueryFunction(2));
        }
        // Kind numbers differ per class: categories use loader 0, processor 0 and counter 1;
        // brands use 2, 1, 2; products use 3, 2, 0.
        ApiError pullPaged = pullPaged("categories", new RemotePageLoader(remoteApi, 0), new PageItemCounter(this, 0), new CounterUpdater(1, pullStats));
        if (pullPaged == null) {
            pullPaged = pullPaged("brands", new RemotePageLoader(remoteApi, 2), new PageItemCounter(this, 1), new CounterUpdater(2, pullStats));
        }
        if (pullPaged == null) {
            pullPaged = pullPaged("products", new RemotePageLoader(remoteApi, 3), new PageItemCounter(this, 2), new CounterUpdater(0, pullStats));
        }
        if (pullPaged == null) {
            Pair findOrCreateCursor = findOrCreateCursor("products");
            // full id list at most once a day, unless a full pull is forced
            if (z || System.currentTimeMillis() - findOrCreateCursor.start > 86400000) {
                Result execute = ApiCalls.execute(remoteApi.listProductIds());
                if (!execute.isSuccess() || (execute.value == null) || ((Dto.ProductIds) execute.value).ids == null) {
                    // A failed call keeps its own error; a successful call with no body or no ids
                    // is reported with BAD_RESPONSE and "products".
                    pullPaged = execute.isSuccess() ? ApiError.o(ErrorCode.BAD_RESPONSE, "products") : execute.failure();
                } else {
                    ProductSaver productSaver = this.catalog;
                    // The ids go into a set handed to the sync task together with one timestamp;
                    // the task counts into iArr[0], which becomes removedCount.
                    HashSet hashSet = new HashSet(((Dto.ProductIds) execute.value).ids);
                    productSaver.clock.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    int[] iArr = {0};
                    DatabaseHolder databaseHolder = productSaver.database;
                    SyncTask syncTask = new SyncTask(productSaver, hashSet, currentTimeMillis, iArr, 1);
                    databaseHolder.getClass();
                    databaseHolder.runInTransaction(new t0_2(7, syncTask));
                    pullStats.removedCount = iArr[0];
                    // start moves only after the id sync has run, so a failed list leaves the
                    // window open and the next pull tries again.
                    Pair findOrCreateCursor2 = findOrCreateCursor("products");
                    findOrCreateCursor2.start = System.currentTimeMillis();
                    SnackbarManager syncDao = database.paymentDao();
                    DatabaseUtils.perform((PosDatabase_Impl) syncDao.database, false, true, new a1_2(15, syncDao, findOrCreateCursor2));
                }
            }
        }
        if (pullPaged == null && this.orders != null) {
            Result execute2 = ApiCalls.execute(remoteApi.fetchDiscountRules());
            if (execute2.isSuccess() && execute2.value != null && ((Dto.DiscountRules) execute2.value).rules != null) {
                SaleService saleService = this.orders;
                saleService.clock.getClass();
                long currentTimeMillis2 = System.currentTimeMillis();
                ArrayList arrayList = new ArrayList();
                int i = 0;
                // version is the position among kept rules, not in the server list: rules [A,
                // null, B] give A version 0 and B version 1. Every row shares one timestamp.
                for (Dto.RemoteDiscountRule remoteDiscountRule : ((Dto.DiscountRules) execute2.value).rules) {
                    // Rules with a null or empty id are skipped; a missing name is stored as an
                    // empty string.
                    if (remoteDiscountRule != null && remoteDiscountRule.id != null && !remoteDiscountRule.id.isEmpty()) {
                        JsonPayload jsonPayload = new JsonPayload();
                        jsonPayload.key = remoteDiscountRule.id;
                        String str = remoteDiscountRule.name;
                        if (str == null) {
                            str = "";
                        }
                        jsonPayload.label = str;
                        jsonPayload.version = i;
                        jsonPayload.json = SaleService.json.toJson(remoteDiscountRule);
                        jsonPayload.timestamp = currentTimeMillis2;
                        arrayList.add(jsonPayload);
                        i++;
                    }
                }
                SaleRepository saleRepository = saleService.heldSaleDao;
                DatabaseUtils.perform((PosDatabase_Impl) saleRepository.database, false, true, new ConnectionAction(saleRepository, arrayList, 0));
                saleService.discountRules = null;
                ((Dto.DiscountRules) execute2.value).rules.size();
            } else {
                // A successful call without rules counts as a failure, which ends the pull before
                // customers.
                pullPaged = execute2.isSuccess() ? ApiError.o(ErrorCode.BAD_RESPONSE, "no rules") : execute2.failure();
            }
        }
        if (pullPaged == null && this.customers != null) {
            // Customers count into their own int[] through counter kind 3, so a failed pull leaves
            // customerCount at -1 instead of a partial number.
            int[] iArr2 = {0};
            ApiError pullPaged2 = pullPaged("customers", new RemotePageLoader(remoteApi, 1), new PageItemCounter(this, 3), new CounterUpdater(3, iArr2));
            if (pullPaged2 == null) {
                pullStats.customerCount = iArr2[0];
            } else if (((ErrorCode) pullPaged2.c) == ErrorCode.FORBIDDEN) {
                AppLogger.info("CatalogPull", "Customers not downloaded: not allowed for this device's account");
            } else {
                pullPaged = pullPaged2;
            }
        }
        pullStats.result = pullPaged;
        StringBuilder sb = new StringBuilder("Catalogue: ");
        sb.append(pullStats.productCount);
        sb.append(" products, ");
        sb.append(pullStats.categoryCount);
        sb.append(" categories, ");
        sb.append(pullStats.brandCount);
        sb.append(" brands, ");
        sb.append(pullStats.removedCount);
        sb.append(" removed, ");
        sb.append(pullStats.customerCount);
        sb.append(" customers");
        // The stopping error code is appended only when a step failed.
        sb.append(pullPaged != null ? ", stopped: " + ((ErrorCode) pullPaged.c) : "");
        AppLogger.info("CatalogPull", sb.toString());
        return pullStats;
    }
}
