package coroutines;

import app.context.ContextKey;

/** kotlinx Job.Key as a key of the app.context contexts: finds the job of a context. */
public final class CoroutineKeys implements ContextKey {
    public static final CoroutineKeys JOB = new CoroutineKeys();

    private CoroutineKeys() {
    }
}
