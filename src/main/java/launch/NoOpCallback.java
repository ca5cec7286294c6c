package launch;

import java.util.concurrent.Executor;

/** WorkManager's DirectExecutor under the code name: runs a listener on the calling thread. */
public final class NoOpCallback {
    public static final Executor INSTANCE = androidx.work.DirectExecutor.INSTANCE;

    private NoOpCallback() {
    }
}
