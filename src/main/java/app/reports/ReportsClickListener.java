/*
 * Routes clicks on the report screen by action code. Action 0 offers the report types the session
 * may view in a choice dialog. Action 1 opens a date range picker. Actions 2 and 3 start a
 * ReportsLoadTask on the local executor with modes 0 and 1. Any other code reloads the current
 * query with the store fetch turned on. Actions 1 to 3 first re-bind the summary from
 * currentRequest, which throws IllegalStateException if no query has been published yet.
 */
package app.reports;

import android.content.Context;
import android.view.View;

import app.auth.UserSession;
import core.AppContainer;
import app.dialog.AlertDialogBuilder;
import app.ui.handlers.ChoiceDialogListener;
import app.reports2.ReportBuilder;
import reporting.ReportType;
import app.util.DatabaseUtils;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.reports.ReportsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/// Click handler shared by the buttons of the report screen; [action] selects what a click does.
public final class ReportsClickListener implements View.OnClickListener
{
    /**
     * Codes 0 to 3 are handled one by one; every other value falls to the reload in the default
     * branch.
     */
    public final int action;
    public final ReportsFragment fragment;

    public ReportsClickListener(ReportsFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action) {
            case 0: {
                ReportsFragment fragment = this.fragment;
                UserSession session = fragment.viewModel.session;
                List<ReportType> types;
                // Without report permission the list is empty, so the dialog still opens but with
                // no items.
                if (!ReportBuilder.canViewReports(session)) {
                    types = Collections.emptyList();
                } else {
                    ArrayList<ReportType> allowed = new ArrayList<>();
                    // Evaluated once, so every type in the loop is filtered against the same
                    // permission.
                    boolean branch = ReportBuilder.canViewUserSales(session);
                    for (ReportType type : ReportType.values()) {
                        // Users and store reports are only offered to sessions that may see them.
                        if (!branch && (type == ReportType.USERS || type == ReportType.STORE)) {
                            continue;
                        }
                        allowed.add(type);
                    }
                    types = allowed;
                }
                // Titles are kept parallel to types, so item i picked in the dialog matches
                // types.get(i) in the same list given to ChoiceDialogListener.
                String[] titles = new String[types.size()];
                for (int i = 0; i < types.size(); i++) {
                    titles[i] = fragment.getString(ReportBuilder.titleResId(types.get(i)));
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.requireContext());
                builder.setTitle(R.string.reports_choose);
                builder.setItems(titles, new ChoiceDialogListener(fragment, types, 5));
                builder.show();
                break;
            }
            case 1: {
                ReportsFragment fragment = this.fragment;
                fragment.bindSummary(fragment.viewModel.currentRequest());
                // The picked range is delivered to a ReportsFilterListener created with code 2.
                DatabaseUtils.showDateRangePicker(fragment, R.string.reports_period, false, new ReportsFilterListener(fragment, 2));
                break;
            }
            case 2: {
                ReportsFragment fragment = this.fragment;
                fragment.bindSummary(fragment.viewModel.currentRequest());
                Context context = fragment.requireContext();
                // Loads use the container from the application object, not the view model's
                // dependencies.
                AppContainer container = ((PosApp) context.getApplicationContext()).components;
                ((ExecutorService) container.executors.local).execute(new ReportsLoadTask(fragment, container, 0));
                break;
            }
            case 3: {
                ReportsFragment fragment = this.fragment;
                fragment.bindSummary(fragment.viewModel.currentRequest());
                Context context = fragment.requireContext();
                AppContainer container = ((PosApp) context.getApplicationContext()).components;
                ((ExecutorService) container.executors.local).execute(new ReportsLoadTask(fragment, container, 1));
                break;
            }
            default: {
                ReportsViewModel viewModel = fragment.viewModel;
                // Passes true whatever the query type or backend state, so ReportTask always tries
                // the store fetch first; on failure it records storeError and builds the query
                // locally.
                viewModel.load(viewModel.currentRequest(), true);
                break;
            }
        }
    }
}
