package workapi;

import androidx.work.ListenableWorker;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

/**
 * WorkManager's WorkRequest.Builder as the sync scheduler fills it: constraints on workSpec and
 * tags set directly; build() hands them to WorkManager's own builder.
 */
public abstract class WorkBuilder {

    /** The spec fields a caller sets. */
    public static final class Spec {
        public WorkConstraints constraints;
        public long initialDelay;
        public TimeUnit initialDelayUnit = TimeUnit.MILLISECONDS;
    }

    public final Class<? extends ListenableWorker> workerClass;
    public final Spec workSpec = new Spec();
    public final LinkedHashSet<String> tags = new LinkedHashSet<>();

    protected WorkBuilder(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
        tags.add(workerClass.getName());
    }

    public final WorkBuilder setInitialDelay(long delay, TimeUnit unit) {
        workSpec.initialDelay = delay;
        workSpec.initialDelayUnit = unit;
        return this;
    }

    public abstract Object build();

    /** Copies the spec and tags onto WorkManager's builder. */
    @SuppressWarnings("rawtypes")
    protected final void apply(androidx.work.WorkRequest.Builder builder) {
        if (workSpec.constraints != null) {
            builder.setConstraints(workSpec.constraints.constraints);
        }
        builder.setInitialDelay(workSpec.initialDelay, workSpec.initialDelayUnit);
        for (String tag : tags) {
            builder.addTag(tag);
        }
    }
}
