/*
 * Writes a chosen filter into the fragment's view model. It copies the current ReportQuery and
 * replaces one part of it. A date range replaces the start and end times, whatever the mode. A
 * selection replaces the payment method in KIND_METHOD mode and the user id otherwise. The picked
 * label is stored on the fragment before the new request is set.
 */
package app.reports;

import app.filters.DateRangeListener;
import app.reports2.ReportQuery;

import com.taldavo.android.ui.reports.ReportsFragment;

/** Handles a date-range pick or a user/method selection dialog result. */
public final class ReportsFilterListener implements DateRangeListener {

    public final int mode;
    public final ReportsFragment fragment;

    /**
     * @param mode {@link #KIND_METHOD} or {@link #KIND_USER}
     */
    public ReportsFilterListener(ReportsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    static final int KIND_METHOD = 0;
    static final int KIND_USER = 1;

    @Override
    public void onRangeSelected(long startMillis, long endMillis, String label) {
        ReportsFragment fragment = this.fragment;
        fragment.dateLabel = label;
        ReportsViewModel viewModel = fragment.viewModel;
        ReportQuery query = viewModel.currentRequest();
        // Type, user id and payment method carry over unchanged, so picking dates keeps the other
        // filters.
        viewModel.setRequest(new ReportQuery(query.type, startMillis, endMillis, query.userId, query.paymentMethod));
    }

    /** @param value the user id or payment method key */
    public void applySelection(String value, String label) {
        // Any mode other than KIND_METHOD is handled as a user selection.
        switch (mode) {
            case KIND_METHOD: {
                ReportsFragment fragment = this.fragment;
                fragment.methodLabel = label;
                ReportsViewModel viewModel = fragment.viewModel;
                ReportQuery query = viewModel.currentRequest();
                viewModel.setRequest(new ReportQuery(query.type, query.startMillis, query.endMillis, query.userId, value));
                break;
            }
            default: {
                ReportsFragment fragment = this.fragment;
                fragment.userLabel = label;
                ReportsViewModel viewModel = fragment.viewModel;
                ReportQuery query = viewModel.currentRequest();
                viewModel.setRequest(new ReportQuery(query.type, query.startMillis, query.endMillis, value, query.paymentMethod));
                break;
            }
        }
    }
}
