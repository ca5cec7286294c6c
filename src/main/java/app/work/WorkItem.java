package app.work;

import androidx.work.impl.Scheduler;

/** One of WorkManager's schedulers as the copied rescheduling lines use it: process = cancel. */
public final class WorkItem {

    public final Scheduler scheduler;

    public WorkItem(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void process(String workSpecId) {
        scheduler.cancel(workSpecId);
    }
}
