package app.reports;

import app.result.ApiError;

import app.reports2.Report;

/// Snapshot of a report load: whether it is still running, the built report, the load error and the store report error.
public final class ReportState
{
    /**
     * The view model starts with loading true and no report, so the screen shows progress before
     * the first result.
     */
    public final boolean loading;
    public final Report report;
    public final ApiError error;
    public final ApiError storeError;

    public ReportState(boolean loading, Report report, ApiError error, ApiError storeError)
    {
        this.loading = loading;
        this.report = report;
        this.error = error;
        this.storeError = storeError;
    }
}
