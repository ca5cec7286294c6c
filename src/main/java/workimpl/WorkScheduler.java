/*
 * Forwards unique-work calls to one WorkManager: periodic work under a caller-chosen policy
 * number, one-time work that always replaces, and cancellation by unique name.
 */
package workimpl;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import workapi.ConnectionHelper;
import workapi.OneTimeWork;
import workapi.PeriodicWork;

/**
 * The WorkManager instance: getInstance throws IllegalStateException when WorkManager is not
 * initialised; the periodic policy is a number (1 replace, 2 keep, 3 update, 4 cancel and
 * re-enqueue).
 */
public final class WorkScheduler extends ConnectionHelper {

    public final WorkManager workManager;

    public WorkScheduler(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static WorkScheduler getInstance(Context context) {
        // Each call wraps the process-wide WorkManager in a new scheduler object.
        return new WorkScheduler(WorkManager.getInstance(context));
    }

    public void enqueueUniquePeriodicWork(String uniqueName, int policy, PeriodicWork work) {
        // The policy is one-based, so policy 1 maps to values()[0]. A policy of 0 or a too-large
        // number throws ArrayIndexOutOfBoundsException before anything is enqueued.
        workManager.enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.values()[policy - 1], work.request);
    }

    public void cancelUniqueWork(String uniqueName) {
        workManager.cancelUniqueWork(uniqueName);
    }

    @Override
    public void enqueueUniqueWork(String uniqueName, OneTimeWork work) {
        // With REPLACE, a pending one-time work under the same name is cancelled and replaced by
        // this one.
        workManager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, work.request);
    }
}
