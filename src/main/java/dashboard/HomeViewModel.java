package dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import core.AppContainer;

/**
 * Home dashboard state that outlives the view: the day's sales and refund summaries and the last
 * five sales, built once by HomeFragment for the scope chosen then.
 */
public final class HomeViewModel extends ViewModel {
    /**
     * Null until HomeFragment has set up the queries; set once, together with userId.
     */
    public AppContainer container;
    /**
     * The cashier the figures are limited to, or null for the whole till.
     */
    public String userId;
    public LiveData salesSummary;
    public LiveData refundSummary;
    public LiveData recentSales;
}
