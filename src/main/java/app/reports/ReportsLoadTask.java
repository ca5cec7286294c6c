/*
 * Loads the options for one report filter from the database and passes them to a
 * FilterOptionsTask, queued on the container's task executor, which opens the dialog. Mode 0 loads
 * the user list and asks for the user dialog. Any other mode loads the payment methods and asks
 * for the method dialog. The mode numbers here are not those of FilterOptionsTask, where 0 is
 * METHOD.
 */
package app.reports;

import core.AppContainer;
import app.db.query.PosQueryTask;
import app.concurrent.TaskExecutor;
import app.reports2.ReportBuilder;
import app.util.DatabaseUtils;

import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.ui.reports.ReportsFragment;

import java.util.List;

public final class ReportsLoadTask implements Runnable {

    public final ReportsFragment fragment;
    public final AppContainer app;

    public ReportsLoadTask(ReportsFragment fragment, AppContainer app, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.app = app;
    }
    public final int mode;

    @Override
    public final void run() {
        switch (mode)
        {
            case 0: {
                ReportsFragment fragment = this.fragment;
                AppContainer container = this.app;
                ReportBuilder builder = container.reportBuilder;
                AppContainer.requireReady(builder);
                // The query runs on whatever thread calls run(); only the dialog step goes through
                // the task executor.
                List users = (List) DatabaseUtils.query((PosDatabase_Impl) builder.database.reportDao().database, true, false, new PosQueryTask(24));
                ((TaskExecutor) container.services.taskExecutor).execute(new FilterOptionsTask(fragment, users, FilterOptionsTask.USER));
                break;
            }
            default: {
                ReportsFragment fragment = this.fragment;
                AppContainer container = this.app;
                ReportBuilder builder = container.reportBuilder;
                AppContainer.requireReady(builder);
                // This branch matches 438 except for the query argument and the METHOD mode given
                // to the dialog task.
                List methods = (List) DatabaseUtils.query((PosDatabase_Impl) builder.database.reportDao().database, true, false, new PosQueryTask(21));
                ((TaskExecutor) container.services.taskExecutor).execute(new FilterOptionsTask(fragment, methods, FilterOptionsTask.METHOD));
                break;
            }
        }
    }
}
