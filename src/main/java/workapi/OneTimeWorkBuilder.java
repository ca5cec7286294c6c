/*
 * Builds one-off WorkManager requests: build makes a fresh androidx builder for the worker class,
 * applies this builder's settings, then wraps the request.
 */
package workapi;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

/** WorkManager's OneTimeWorkRequest.Builder. */
public final class OneTimeWorkBuilder extends WorkBuilder {

    public OneTimeWorkBuilder(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }

    @Override
    public OneTimeWork build() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
        // Settings must be applied before build, because the request is fixed once built.
        apply(builder);
        return new OneTimeWork(builder.build());
    }
}
