/*
 * Builds a periodic WorkManager request: the worker class, interval and unit go to WorkManager's
 * own periodic builder, the spec and tags are applied to it, and the built request is wrapped in
 * b0_2.
 */
package n2;

import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

/** WorkManager's PeriodicWorkRequest.Builder under its scrambled name. */
public final class a0_2 extends d0_2 {

    public final long repeatInterval;
    public final TimeUnit repeatIntervalUnit;

    public a0_2(Class<? extends androidx.work.ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
        super(workerClass);
        this.repeatInterval = repeatInterval;
        this.repeatIntervalUnit = unit;
    }

    @Override
    public b0_2 a() {
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(workerClass, repeatInterval, repeatIntervalUnit);
        // Applied after the builder is made, so constraints, input, initial delay and tags set on
        // this object reach the built request.
        apply(builder);
        return new b0_2(builder.build());
    }
}
