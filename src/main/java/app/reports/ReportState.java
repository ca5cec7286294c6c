package app.reports;

import com.google.android.material.datepicker.c_2;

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
    public final c_2 error;
    public final c_2 storeError;

    public ReportState(boolean loading, Report report, c_2 error, c_2 storeError)
    {
        this.loading = loading;
        this.report = report;
        this.error = error;
        this.storeError = storeError;
    }
}
