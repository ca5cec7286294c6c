package app.work;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import n2.b0_2;
import n2.c0_2;
import n2.w_2;

/**
 * WorkManager's instance under its scrambled name: {@code c0} gets it (throws
 * IllegalStateException when WorkManager is not initialised), {@code a0} cancels unique work,
 * {@code b0} enqueues unique periodic work (policy as a number: 1 replace, 2 keep, 3 update).
 */
public final class s_2 extends c0_2 {

    public final WorkManager workManager;

    public s_2(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static s_2 c0(Context context) {
        return new s_2(WorkManager.getInstance(context));
    }

    public void a0(String uniqueName) {
        workManager.cancelUniqueWork(uniqueName);
    }

    public void b0(String uniqueName, int policy, b0_2 request) {
        workManager.enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.values()[policy - 1], request.request);
    }

    @Override
    public void r(String uniqueName, w_2 request) {
        workManager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request.request);
    }
}
