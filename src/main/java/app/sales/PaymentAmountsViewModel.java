/*
 * Holds the state of a per-method payment entry screen: the loaded sale, loading, error and
 * processing flags, and the amount typed for each key. Every amount change records a snapshot of
 * all amounts and sends it with the current sale to a background `ActionTask`. The refund-named
 * methods reuse the same map and logic.
 */
package app.sales;

import android.app.Application;

import androidx.lifecycle.f0_2;

import app.auth.UserSession;
import core.AppContainer;
import app.dispatch.ActionTask;

import com.taldavo.android.app.PosApp;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import model.Transaction;

public class PaymentAmountsViewModel extends androidx.lifecycle.a_2 {
    public final AppContainer appContainer;
    public final f0_2 sale = new f0_2();
    public final f0_2 loading = new f0_2();
    public final f0_2 error = new f0_2();
    public final f0_2 processing = new f0_2(false);
    /**
     * Keeps insertion order, so payment methods are iterated in the order they were first entered.
     */
    public final LinkedHashMap amounts = new LinkedHashMap();
    /** The amounts of the latest total queued; an older total that ends after it is not shown. */
    public volatile LinkedHashMap queued;

    public String saleId;
    public UserSession user;

    public PaymentAmountsViewModel(final Application application) {
        super(application);
        appContainer = ((PosApp) application.getApplicationContext()).components;
    }

    public final boolean hasPositiveAmount() {
        // Null values and zeros do not count; an empty map yields false.
        for (Long v : ((LinkedHashMap<?, Long>) amounts).values()) {
            if (v != null && v > 0L)
                return true;
        }
        return false;
    }

    public final void setAmount(long amountStored, String key) {
        // Negative input is stored as 0; for example, `setAmount(-500, "card")` keeps `card` at 0.
        amounts.put(key, Math.max(0L, amountStored));
        SaleData data = (SaleData) sale.getValue();
        if (data != null) {
            Transaction s = data.sale;
            // Nothing is queued until a sale is loaded. Each queued task gets its own copy, so
            // later edits do not change amounts already in flight.
            if (s != null)
                ((ExecutorService) appContainer.executors.background).execute(new ActionTask(this, s, queued = new LinkedHashMap(amounts), 8));
        }
    }

    /** The refund screens' names for hasPositiveAmount and setAmount. */
    public final boolean canRefund() {
        return hasPositiveAmount();
    }

    public final void setQuantity(long quantity, String lineId) {
        // Quantities share the same map, keyed by line id instead of method key, and are clamped
        // the same way.
        setAmount(quantity, lineId);
    }
}
