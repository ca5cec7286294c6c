/*
 * Receives a chosen date range for the audit log and applies it to the fragment's filter.
 */
package app.users;

import app.session.AuditFilter;
import app.filters.DateRangeListener;
import com.taldavo.android.ui.users.AuditLogFragment;

public final class DateRangeCallback implements DateRangeListener {
    public final AuditLogFragment fragment;

    public DateRangeCallback(AuditLogFragment auditLogFragment) {
        this.fragment = auditLogFragment;
    }

    @Override
    public final void onRangeSelected(long start, long end, String label) {
        AuditLogFragment fragment = this.fragment;
        fragment.dateFilterLabel = label;
        AuditLogViewModel viewModel = fragment.viewModel;
        AuditFilter current = viewModel.currentFilter();
        // Only start and end change; actor, search text and category are carried over from the
        // current filter, and the label is stored on the fragment before the filter is set.
        viewModel.setFilter(new AuditFilter(current.actor, start, end, current.searchText, current.category));
    }
}
