package app.sales;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taldavo.android.app.PosApp;

import app.sales2.SaleService;
import app.sales2.UsageLimit;
import app.ui.handlers.CallbackInvoker;

import core.AppContainer;

import kotlin.jvm.functions.Function1;

/**
 * Sales list state: the filter (search text, date range, cashier, payment method, status group)
 * and the sales that match it. SalesFragment sets the first filter and the own-sales lock.
 */
public final class SalesViewModel extends AndroidViewModel {
    public final AppContainer container;
    /**
     * Holds a UsageLimit; empty until SalesFragment sets the first one.
     */
    public final MutableLiveData filter;
    /**
     * Re-queried whenever the filter changes or the sale table is written.
     */
    public final LiveData sales;
    /**
     * True for users who may only see their own sales; the cashier filter is then locked to
     * lockedUserId.
     */
    public boolean restrictedToOwn;
    public String lockedUserId;

    public SalesViewModel(Application application) {
        super(application);
        this.container = ((PosApp) application.getApplicationContext()).components;
        this.filter = new MutableLiveData();
        SaleService saleService = this.container.saleService;
        AppContainer.checkInitialized(saleService);
        this.sales = Transformations.switchMap(this.filter, (Function1) new CallbackInvoker(3, saleService));
    }

    /**
     * Never returns null: with no filter set yet, an open filter limited to lockedUserId.
     */
    public final UsageLimit currentFilter() {
        UsageLimit current = (UsageLimit) this.filter.getValue();
        if (current != null)
            return current;
        return new UsageLimit("", 0L, Long.MAX_VALUE, this.lockedUserId, null, "");
    }

    public final UsageLimit getFilter() {
        return currentFilter();
    }

    /**
     * A restricted user keeps the cashier filter on their own id, whatever the caller passes. An
     * equal filter is not posted again.
     */
    public final void setFilter(UsageLimit next) {
        if (this.restrictedToOwn && ! java.util.Objects.equals(next.startTime, this.lockedUserId))
            next = new UsageLimit(next.name, next.minCount, next.maxCount, this.lockedUserId, next.endTime,
                next.scope);
        if (next.equals(this.filter.getValue()))
            return;
        this.filter.setValue(next);
    }
}
