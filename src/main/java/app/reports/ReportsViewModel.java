package app.reports;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.auth.UserSession;
import core.AppContainer;
import app.reports2.ReportBuilder;
import app.reports2.ReportQuery;
import reporting.ReportType;
import app.session.BackendClient;

import java.util.concurrent.ExecutorService;

/// Holds the report query, the report state and the session of the report screen.
public class ReportsViewModel extends ViewModel
{
    /// The current [ReportQuery].
    public final MutableLiveData request = new MutableLiveData();

    /// The current [ReportState].
    public final MutableLiveData state = new MutableLiveData(new ReportState(true, null, null, null));
    /**
     * Incremented on every load; the new value travels with the ReportTask and comes back with its
     * result.
     */
    public int requestCounter;

    public UserSession session;
    public AppContainer dependencies;

    /// Returns the bound [ReportQuery].
    public final ReportQuery currentRequest()
    {
        // Only valid after start(); until then there is no query and this throws.
        ReportQuery value = (ReportQuery) request.getValue();
        if (value != null) {
            return value;
        } else {
            throw new IllegalStateException("start() not called");
        }
    }

    /// Posts a loading state and builds the report on a background executor; [storeReport] fetches the store report first.
    public final void load(ReportQuery request, boolean storeReport)
    {
        int requestId = ++requestCounter;
        ReportState current = (ReportState) state.getValue();
        // The previous report stays visible while loading, and both errors are cleared.
        state.setValue(new ReportState(true, current == null ? null : current.report, null, null));
        ReportBuilder repository = dependencies.reportBuilder;
        AppContainer.checkNotNull(repository);
        // Store loads run on the remote executor, all others on the local one.
        AppContainer dependencies = this.dependencies;
        (storeReport ? (ExecutorService) dependencies.executors.remote : (ExecutorService) dependencies.executors.local).execute(new ReportTask(this, storeReport, repository, request, requestId));
    }

    /// A changed query from the filters: published and loaded like [start].
    public final void setRequest(ReportQuery request)
    {
        start(request);
    }

    public final void updateRequest(ReportQuery request)
    {
        start(request);
    }

    public final void start(ReportQuery request)
    {
        UserSession session = this.session;
        // Sessions without user-sales rights are pinned to their own user id; with no session the
        // request is used as given.
        if (session != null && !ReportBuilder.canViewUserSales(session)) {
            request = new ReportQuery(request.type, request.from, request.to, session.id, request.label);
        }
        // The query is published before loading, so currentRequest() works from here on.
        this.request.setValue(request);
        boolean storeReport;
        // Only a STORE query from a user-sales session whose backend can sign in online tries the
        // remote store report.
        if (request.type == ReportType.STORE && ReportBuilder.canViewUserSales(this.session)) {
            BackendClient backend = this.dependencies.backend;
            AppContainer.checkNotNull(backend);
            storeReport = backend.canSignInOnline();
        } else {
            storeReport = false;
        }
        this.load(request, storeReport);
    }
}
