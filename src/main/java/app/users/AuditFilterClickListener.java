/*
 * Handles the three filter controls of the audit log screen, chosen by which: 0 opens a date range
 * picker, 1 opens a single-choice list of audit categories, and any other value clears the
 * filters. The two picker branches first refresh the filter chips from the view model's current
 * filter before showing their dialog.
 */
package app.users;

import android.view.View;

import app.session.AuditCategory;
import app.session.AuditFilter;
import app.ui.handlers.ChoiceDialogListener;
import app.util.DatabaseUtils;
import com.taldavo.android.R;
import com.taldavo.android.ui.users.AuditLogFragment;

public final class AuditFilterClickListener implements View.OnClickListener {
    public final int which;
    public final AuditLogFragment fragment;

    public AuditFilterClickListener(AuditLogFragment auditLogFragment,int i){
        this.which=i;
        this.fragment=auditLogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (which) {
            case 0:
                AuditLogFragment auditLogFragment = fragment;
                auditLogFragment.updateFilterChips(auditLogFragment.viewModel.currentFilter());
                // The picked range comes back through DateRangeCallback, which stores the label
                // and rebuilds the filter with the new bounds.
                DatabaseUtils.showDateRangePicker(auditLogFragment, R.string.audit_filter_date, true, new DateRangeCallback(auditLogFragment));
                break;
            case 1:
                AuditLogFragment auditLogFragment2 = fragment;
                auditLogFragment2.updateFilterChips(auditLogFragment2.viewModel.currentFilter());
                AuditCategory[] values = AuditCategory.values();
                String[] strArr = new String[values.length];
                // Labels follow the order of AuditCategory.values(), so the index picked in the
                // list matches the same index in values handed to the ChoiceDialogListener.
                for (int i = 0; i < values.length; i++) {
                    strArr[i] = auditLogFragment2.typeLabel(values[i]);
                }
                o3.b_2 builder = new o3.b_2(auditLogFragment2.U());
                builder.n(R.string.audit_filter_type);
                builder.g(strArr, new ChoiceDialogListener(auditLogFragment2,values,8));
                builder.f();
                return;
            default:
                AuditLogFragment auditLogFragment3 = fragment;
                // Clearing keeps the current actor but resets the date range to 0 through
                // Long.MAX_VALUE, drops the search text and sets the category to ALL, with both
                // display labels nulled first.
                auditLogFragment3.dateFilterLabel = null;
                auditLogFragment3.userFilterLabel = null;
                AuditLogViewModel viewModel = auditLogFragment3.viewModel;
                viewModel.getClass();
                AuditFilter current = viewModel.currentFilter();
                viewModel.setFilter(new AuditFilter(current.actor,Math.max(0L, 0L), Long.MAX_VALUE, null, AuditCategory.ALL));
                break;
        }
    }
}
