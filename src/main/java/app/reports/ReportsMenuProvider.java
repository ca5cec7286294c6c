/*
 * Inflates the reports menu and handles its items. Print sends the report currently shown to a
 * print job, and PDF and CSV go to ReportsFragment.generateReport with the format name. Returns
 * false for any other item so the item is left to other handlers.
 */
package app.reports;

import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.auth.UserSession;
import androidx.core.view.MenuProvider;
import app.reports2.Report;
import app.util.CommonUtils;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.reports.ReportsFragment;

/// Options menu of the report screen: print, PDF and CSV export.
public final class ReportsMenuProvider implements MenuProvider
{
    public final ReportsFragment fragment;

    public ReportsMenuProvider(ReportsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.reports, menu);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item)
    {
        ReportsFragment fragment = this.fragment;
        if (item.getItemId() == R.id.report_print) {
            Report report;
            ReportsViewModel viewModel = fragment.viewModel;
            // A missing view model or state simply leaves no report to print.
            ReportState state = viewModel == null ? null : (ReportState) viewModel.state.getValue();
            // While loading, nothing is printed, even though load keeps the previous report in its
            // loading state.
            report = state != null && !state.loading ? state.report : null;
            UserSession session = fragment.viewModel.session;
            // Without a report or a session the item is still consumed, returning true with
            // nothing printed.
            if (report != null && session != null) {
                // The printed title holds the current time formatted by DateUtils.formatDateTime.
                String title = fragment.getString(R.string.reports_generated, DateUtils.formatDateTime(fragment.requireContext(), System.currentTimeMillis(), 65557));
                CommonUtils.runPrintJob(fragment, R.string.reports_printed, new UserFormHandler(report, title, ((PosApp) fragment.requireContext().getApplicationContext()).components, session), null);
            }
        } else if (item.getItemId() == R.id.report_pdf) {
            ReportsFragment.generateReport(fragment, "pdf");
        } else {
            if (item.getItemId() != R.id.report_csv) {
                // Unknown items report false so they are not treated as handled.
                return false;
            }
            ReportsFragment.generateReport(fragment, "csv");
        }
        return true;
    }
}
