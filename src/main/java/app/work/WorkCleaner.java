/*
 * Unwraps the scheduler of each WorkItem in a raw list and passes the collected schedulers, with
 * the configuration and database, to WorkManager's Schedulers.schedule.
 */
package app.work;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;

import app.platform.WorkConfig;

/** WorkManager's Schedulers.schedule over the copied scheduler list. */
public final class WorkCleaner {

    private WorkCleaner() {
    }

    public static void run(WorkConfig config, WorkDatabase workDatabase, List workItems) {
        List<Scheduler> schedulers = new ArrayList<>();
        // Every element must be a WorkItem, or the cast throws ClassCastException.
        for (Object item : workItems) {
            schedulers.add(((WorkItem) item).scheduler);
        }
        Schedulers.schedule(config.configuration, workDatabase, schedulers);
    }
}
