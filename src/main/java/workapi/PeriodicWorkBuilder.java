/*
 * Turns a worker class and repeat interval into a PeriodicWork. build creates WorkManager's
 * periodic builder from the interval, then the shared apply step copies the constraints, initial
 * delay and tags from the inherited spec.
 */
package workapi;

import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

/** WorkManager's PeriodicWorkRequest.Builder. */
public final class PeriodicWorkBuilder extends WorkBuilder {

    public final long repeatInterval;
    public final TimeUnit repeatIntervalUnit;

    public PeriodicWorkBuilder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
        super(workerClass);
        this.repeatInterval = repeatInterval;
        this.repeatIntervalUnit = unit;
    }

    @Override
    public PeriodicWork build() {
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(workerClass, repeatInterval, repeatIntervalUnit);
        // Runs after construction and reads the spec as it is at that moment, so changes made
        // before a later build call show up only in that later request.
        apply(builder);
        return new PeriodicWork(builder.build());
    }
}
