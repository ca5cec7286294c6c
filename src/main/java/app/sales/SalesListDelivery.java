package app.sales;

import com.taldavo.android.R;
import com.taldavo.android.ui.sales.SalesFragment;

import java.util.List;

/**
 * Runs on the main thread once SalesLoadTask has loaded the options of a sales filter and opens
 * the choice dialog: kind 0 cashiers, 1 payment methods.
 */
public final class SalesListDelivery implements Runnable {
    public final int kind;
    public final SalesFragment fragment;
    public final List options;

    public SalesListDelivery(SalesFragment fragment, List options, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public final void run() {
        // The options may arrive after the view is gone; showOptionsDialog then does nothing.
        if (! fragment.isAdded())
            return;
        switch (kind) {
            case 0:
                fragment.showOptionsDialog(R.string.sales_filter_user, options,
                    fragment.getString(R.string.reports_all_users), new SalesFragmentCallbacks(fragment, 2));
                break;
            default:
                fragment.showOptionsDialog(R.string.sales_filter_payment, options,
                    fragment.getString(R.string.reports_all_methods), new SalesFragmentCallbacks(fragment, 3));
                break;
        }
    }
}
