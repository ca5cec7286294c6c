/*
 * a() makes a OneTimeWorkRequest.Builder for the worker class, lets the inherited apply fill it,
 * and returns the built request wrapped in w_2.
 */
package n2;

import androidx.work.OneTimeWorkRequest;

/** WorkManager's OneTimeWorkRequest.Builder under its scrambled name. */
public final class v_2 extends d0_2 {

    public v_2(Class<? extends androidx.work.ListenableWorker> workerClass) {
        super(workerClass);
    }

    @Override
    public w_2 a() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
        apply(builder);
        return new w_2(builder.build());
    }
}
