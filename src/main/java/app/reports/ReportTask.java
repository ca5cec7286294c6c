/*
 * Builds a report off the main thread and hands a finished ReportState, with loading false, to the
 * view model's main executor together with the requestId it was started with. When storeReport is
 * set, it first tries to fetch the store report from the backend for the query's period. On
 * success it queues the payload's JSON for saving and builds a STORE report. Any failure on that
 * path is kept as storeError, and the requested report is then built locally through
 * repository.run, so one state can carry both a report and a store error.
 */
package app.reports;

import androidx.lifecycle.t0_2;

import app.auth.UserSession;
import model.NamedStamp;
import app.concurrent.TaskExecutor;
import storage.DatabaseHolder;
import app.ui.handlers.BackgroundTask;
import app.ui.handlers.DeferredActionRunnable;
import reporting.RemoteReports;
import app.reports2.Report;
import app.reports2.ReportBuilder;
import app.reports2.ReportQuery;
import reporting.ReportType;
import app.result.ErrorCode;
import app.result.Result;
import app.session.BackendClient;
import app.util.DatabaseUtils;

import app.result.ApiError;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;

/// Background task started by [ReportsViewModel.load] that builds a report and hands the result back on the main executor.
public final class ReportTask implements Runnable
{
    public final ReportsViewModel viewModel;
    public final boolean storeReport;
    public final ReportBuilder repository;
    public final ReportQuery request;
    /**
     * Value of ReportsViewModel.requestCounter when load created this task; it is passed on
     * unchanged to the DeferredActionRunnable with the state.
     */
    public final int requestId;

    public ReportTask(ReportsViewModel viewModel, boolean storeReport,
               ReportBuilder repository, ReportQuery request, int requestId)
    {
        this.viewModel = viewModel;
        this.storeReport = storeReport;
        this.repository = repository;
        this.request = request;
        this.requestId = requestId;
    }

    @Override
    public final void run()
    {
        Result result;
        ReportState state;
        ReportsViewModel viewModel = this.viewModel;
        boolean storeReport = this.storeReport;
        ReportBuilder repository = this.repository;
        ReportQuery request = this.request;
        ApiError storeError;
        if (storeReport) {
            // The store report is fetched from the backend and cached; if that fails the local report is built instead.
            UserSession session = viewModel.session;
            RemoteReports remoteReports = repository.remoteReports;
            long from = request.from;
            long to = request.to;
            // Keeps the period, userId and label of the request but forces the STORE type; this
            // query is built only on a successful fetch, while every fallback uses the original
            // request.
            ReportQuery store = new ReportQuery(ReportType.STORE, from, to, request.userId, request.label);
            // Both permissions are required, otherwise the result is a FORBIDDEN failure and the
            // local fallback below runs.
            if (ReportBuilder.canViewReports(session) && ReportBuilder.canViewUserSales(session)) {
                BackendClient backend = remoteReports.backend;
                if (backend.isRegistered() && !backend.isOffline()) {
                    BackendClient client = remoteReports.backend;
                    // Offline is checked again here; if the client went offline after the check
                    // above, api is null and the result is a NOT_CONFIGURED failure.
                    TaldaVoAndroidApi api = client.isOffline() ? null : client.getApi();
                    Result fetched;
                    if (api == null) {
                        fetched = Result.failure(ApiError.o(ErrorCode.NOT_CONFIGURED, "not registered"));
                    } else {
                        fetched = ApiCalls.execute(api.fetchStoreReport(DatabaseUtils.formatTimestamp(from), DatabaseUtils.formatTimestamp(to)));
                    }
                    Object payload = fetched.value;
                    // A successful call with a null payload is not cached and becomes a
                    // BAD_RESPONSE failure below.
                    if (fetched.isSuccess() && payload != null) {
                        NamedStamp entry = new NamedStamp();
                        // One cache entry per period: from 1000 and to 2000 give the name
                        // "store:1000:2000".
                        entry.name = "store:" + from + ":" + to;
                        entry.label = repository.mapper.toJson(payload);
                        entry.time = System.currentTimeMillis();
                        DatabaseHolder database = repository.database;
                        BackgroundTask saveTask = new BackgroundTask(29, repository, entry);
                        // The save is queued through the database holder before the STORE report
                        // is built.
                        database.execute(new t0_2(7, saveTask));
                        result = Result.success(repository.buildReport(store));
                    } else if (fetched.isSuccess()) {
                        result = Result.failure(ApiError.o(ErrorCode.BAD_RESPONSE, "empty store report"));
                    } else {
                        result = Result.failure(fetched.error());
                    }
                } else {
                    result = Result.failure(ApiError.o(ErrorCode.NOT_CONFIGURED, "not registered"));
                }
            } else {
                result = Result.failure(ApiError.o(ErrorCode.FORBIDDEN, "store"));
            }
            // Any failure is kept as storeError, then the original request is built locally; for
            // example a FORBIDDEN store fetch followed by a good local build yields a report plus
            // a storeError.
            if (!result.isSuccess()) {
                storeError = result.error();
                result = repository.run(request, viewModel.session);
            } else {
                storeError = null;
            }
        } else {
            result = repository.run(request, viewModel.session);
            storeError = null;
        }
        // The error here comes from whichever run produced the final result, which is the local
        // one whenever the store path failed.
        if (result.isSuccess()) {
            Report report = (Report) result.value;
            state = new ReportState(false, report, null, storeError);
        } else {
            ApiError error = result.error();
            state = new ReportState(false, null, error, storeError);
        }
        ((TaskExecutor) viewModel.dependencies.executors.main).execute(new DeferredActionRunnable(requestId, 3, viewModel, state));
    }
}
