/*
 * Packs many unrelated one-argument callbacks into one ConnectionWork: invoke switches on kind,
 * casts target to the receiver that branch expects and input to its argument, and returns that
 * branch's result. Kind and target are fixed at construction, so a mismatched pair fails with
 * ClassCastException on the first call. Kinds 3, 6 and the default build a query and wrap it in
 * LiveData from the Room database's invalidation tracker, so it reruns whenever the named table
 * changes. The other branches forward to a search, supplier, callable, callback or setter,
 * returning Unit where nothing comes back.
 */
package app.ui.handlers;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.session.AuditCategory;
import app.session.AuditFilter;
import app.customer.CustomerHelper;
import app.db.query.AuditLogQuery;
import app.db.query.CsvExportHelper;
import app.db.query.SaleRepository;
import app.db.query.SaleSearchQuery;
import app.db.query.SqlTask;
import app.db.query.TextHelper;
import app.sales2.SaleService;
import app.sales2.UsageLimit;
import app.ui.product.ProductFilter;
import app.ui.product.ProductsViewModel;
import cache.CacheEntry;
import collections.AbstractCollection;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase_Impl;
import lang.ErrorMessages;
import work.ConnectionWork;
import functions.ResultCallback;
import handles.EntryHandle;
import helpers.ConnectionCallable;
import regex.MatchGroupCollection;
import roomdb.DatabaseConfig;
import storage.DatabaseHolder;
import roomdb.DatabaseWrapper;
import common.ActionColors;
import store.EntryStore;
import suppliers.ValueSupplier;
import kotlin.Unit;

import java.util.List;

public final class CallbackInvoker implements ConnectionWork {
    /**
     * Selects the branch in invoke; every value outside 0 to 12 reaches the default customer
     * search.
     */
    public final int kind;
    /**
     * Receiver for the selected branch; its runtime type must match the cast made for that kind.
     */
    public final Object target;

    public CallbackInvoker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0: {
                PosViewModel viewModel = (PosViewModel) this.target;
                // The array must hold at least two entries, since index 0 and index 1 are passed
                // as the two search arguments.
                String[] query = (String[]) input;
                ProductSaver products = viewModel.appContainer.productSaver;
                return products.observeSearch(query[0], query[1], true);
            }
            case 1:
                ((androidx.lifecycle.e0_2) this.target).k(input);
                return Unit.INSTANCE;
            case 2: {
                ProductsViewModel productsViewModel = (ProductsViewModel) this.target;
                ProductFilter filter = (ProductFilter) input;
                ProductSaver products = productsViewModel.container.productSaver;
                // Same search call as kind 0, but read from a ProductFilter and with the last
                // argument false instead of true.
                return products.observeSearch(filter.query, filter.category, false);
            }
            case 3: {
                SaleService saleService = (SaleService) this.target;
                UsageLimit usageLimit = (UsageLimit) input;
                SaleRepository heldSaleDao = saleService.heldSaleDao;
                String userId = usageLimit.startTime;
                String searchText = usageLimit.name;
                long fromTime = usageLimit.minCount;
                long toTime = usageLimit.maxCount;
                String status = usageLimit.scope;
                String paymentMethod = usageLimit.endTime;
                // Arguments reach SaleSearchQuery as searchText, userId, fromTime, toTime,
                // paymentMethod, status and a fixed 300, which is not the order the locals are
                // read in, so keep that order when editing; only changes to the sale table refresh
                // the result.
                return ((PosDatabase_Impl) heldSaleDao.database).getInvalidationTracker().createLiveData(new String[]{"sale"}, false, new SaleSearchQuery(searchText, userId, fromTime, toTime, paymentMethod, status, 300));
            }
            case 4: {
                ValueSupplier supplier = (ValueSupplier) this.target;
                return supplier.get();
            }
            case 5:
                return ((MatchGroupCollection) this.target).get((Integer) input);
            case 6: {
                CsvExportHelper auditLogDao = (CsvExportHelper) this.target;
                AuditFilter auditFilter = (AuditFilter) input;
                AuditCategory category = auditFilter.category;
                boolean allActions = category == AuditCategory.ALL;
                List actions = category.actions;
                String searchText = auditFilter.searchText;
                long fromMs = auditFilter.fromTime;
                long toMs = auditFilter.toTime;
                String actor = auditFilter.actor;
                StringBuilder builder = new StringBuilder();
                // Each condition is written so one bound value can switch it off: a leading ?
                // OR'ed with the IN list, ? IS NULL before the user_id test, and ? = '' before the
                // four LIKE tests; created_at is kept in a half-open range, inclusive at the start
                // and exclusive at the end.
                builder.append("SELECT * FROM audit_log WHERE (");
                builder.append("?");
                builder.append(" OR action IN (");
                // A null action list still yields one placeholder, so the SQL never holds an empty
                // IN (), and the same count goes to AuditLogQuery so the IN list and the later
                // bindings line up; with three actions the statement has 14 placeholders: 1 before
                // the list, 3 in it, 2 for the user, 2 for the times, 5 for the text and 1 for
                // LIMIT.
                int placeholderCount = actions != null ? actions.size() : 1;
                ActionColors.appendPlaceholders(builder, placeholderCount);
                builder.append(")) AND (");
                builder.append("?");
                builder.append(" IS NULL OR user_id = ");
                builder.append("?");
                builder.append(") AND created_at >= ");
                builder.append("?");
                builder.append(" AND created_at < ");
                builder.append("?");
                builder.append(" AND (");
                builder.append("?");
                builder.append(" = '' OR action LIKE '%' || ");
                builder.append("?");
                builder.append(" || '%' OR user_name LIKE '%' || ");
                builder.append("?");
                builder.append(" || '%' OR entity_id LIKE '%' || ");
                builder.append("?");
                builder.append(" || '%' OR details LIKE '%' || ");
                builder.append("?");
                // Newest first, with id breaking ties between rows that share a created_at.
                builder.append(" || '%') ORDER BY created_at DESC, id DESC LIMIT ");
                builder.append("?");
                String sql = builder.toString();
                return ((PosDatabase_Impl) auditLogDao.state).getInvalidationTracker().createLiveData(new String[]{"audit_log"}, false, new AuditLogQuery(sql, allActions, actions, placeholderCount, searchText, fromMs, toMs, actor));
            }
            case 7: {
                EntryStore store = (EntryStore) this.target;
                CacheEntry entry = (CacheEntry) input;
                return new EntryHandle(1, store, entry);
            }
            case 8:
                // Identity test rather than equals: the collection itself prints as "(this
                // Collection)", so a collection that holds itself does not recurse while being
                // turned into text.
                return input == (AbstractCollection) this.target ? "(this Collection)" : String.valueOf(input);
            case 9: {
                ConnectionCallable callable = (ConnectionCallable) this.target;
                return callable.call();
            }
            case 10: {
                DatabaseWrapper wrapper = (DatabaseWrapper) this.target;
                SupportSQLiteDatabase db = (SupportSQLiteDatabase) input;
                wrapper.database = db;
                return Unit.INSTANCE;
            }
            case 11: {
                DatabaseHolder holder = (DatabaseHolder) this.target;
                DatabaseConfig config = (DatabaseConfig) input;
                return holder.open(config);
            }
            case 12: {
                ResultCallback work = (ResultCallback) this.target;
                return work.invoke();
            }
            default: {
                CustomerHelper customerHelper = (CustomerHelper) this.target;
                String queryText = (String) input;
                TextHelper customerDao = customerHelper.customerDao;
                // Wrap the search text as a LIKE pattern after removing wildcard characters.
                String pattern = ErrorMessages.concat("%", queryText != null ? queryText.trim().replace("%", "").replace("_", "") : "", "%");
                // Traced: " a_b% " trims to "a_b%", loses % and _ to become "ab", and is wrapped
                // to "%ab%"; null input gives "%%", which matches any non-null text. The result
                // reruns on changes to the customer table.
                return ((PosDatabase_Impl) customerDao.owner).getInvalidationTracker().createLiveData(new String[]{"customer"}, false, new SqlTask(pattern, 17));
            }
        }
    }
}
