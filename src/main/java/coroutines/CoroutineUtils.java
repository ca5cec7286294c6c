package coroutines;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/** kotlinx coroutines top-level helpers as the code calls them. */
public final class CoroutineUtils {

    private CoroutineUtils() {
    }

    /** Executor.asCoroutineDispatcher(): a dispatcher running its blocks on the executor. */
    public static CoroutineDispatcher fromExecutor(Executor executor) {
        return ExecutorsKt.from(executor);
    }
}
