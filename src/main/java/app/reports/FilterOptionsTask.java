/*
 * Shows the selection dialog for one report filter, using an option list that was already loaded.
 * The mode sets the dialog title and the label for the catch-all choice. It also sets the kind of
 * ReportsFilterListener that gets the pick: METHOD gives the payment-method dialog, and any other
 * value gives the user dialog.
 */
package app.reports;

import com.taldavo.android.R;
import com.taldavo.android.ui.reports.ReportsFragment;

import java.util.List;

public final class FilterOptionsTask implements Runnable {

    public FilterOptionsTask(ReportsFragment fragment, List options, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.options = options;
    }
    public static final int USER = 1;
    public final ReportsFragment fragment;
    static final int METHOD = 0;
    public final List options;
    public final int mode;

    @Override
    public final void run() {
        // Only METHOD has its own case, so USER and any unknown mode both fall through to the user
        // dialog.
        switch (mode)
        {
            case METHOD: {
                ReportsFragment fragment = this.fragment;
                String anyLabel = fragment.t(R.string.reports_all_methods);
                ReportsFilterListener confirm = new ReportsFilterListener(fragment, ReportsFilterListener.KIND_METHOD);
                fragment.showSelectionDialog(R.string.reports_payment_filter, options, anyLabel, confirm);
                break;
            }
            default: {
                ReportsFragment fragment = this.fragment;
                String anyLabel = fragment.t(R.string.reports_all_users);
                ReportsFilterListener confirm = new ReportsFilterListener(fragment, ReportsFilterListener.KIND_USER);
                fragment.showSelectionDialog(R.string.reports_user_filter, options, anyLabel, confirm);
                break;
            }
        }
    }
}
