package n2;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

/**
 * WorkManager's WorkRequest.Builder under its scrambled name: {@code c} holds the constraints
 * ({@code j}) and input ({@code e_2}), {@code d} the tags; {@code d(...)} sets the initial delay and
 * {@code a()} builds the request through WorkManager's own builder.
 */
public abstract class d0_2 {

    /** The spec fields a caller sets directly. */
    public static final class Spec {
        public d_2 j;
        public h_2 e_2;
        public long initialDelay;
        public TimeUnit initialDelayUnit = TimeUnit.MILLISECONDS;
    }

    public final Class<? extends androidx.work.ListenableWorker> workerClass;
    public final Spec c = new Spec();
    public final LinkedHashSet<String> d = new LinkedHashSet<>();

    protected d0_2(Class<? extends androidx.work.ListenableWorker> workerClass) {
        this.workerClass = workerClass;
        d.add(workerClass.getName());
    }

    public final d0_2 d(long delay, TimeUnit unit) {
        c.initialDelay = delay;
        c.initialDelayUnit = unit;
        return this;
    }

    public abstract Object a();

    /** Copies the spec and tags onto WorkManager's builder. */
    @SuppressWarnings("rawtypes")
    protected final void apply(androidx.work.WorkRequest.Builder builder) {
        if (c.j != null) {
            builder.setConstraints(c.j.constraints);
        }
        if (c.e_2 != null) {
            builder.setInputData(c.e_2.toData());
        }
        builder.setInitialDelay(c.initialDelay, c.initialDelayUnit);
        for (String tag : d) {
            builder.addTag(tag);
        }
    }
}
