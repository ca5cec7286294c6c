package coroutines;

import kotlinx.coroutines.CoroutineStart;

/** kotlinx CoroutineStart under the code name: how a launched block starts. */
public final class ExecutionContext {
    public final CoroutineStart start;

    public ExecutionContext(CoroutineStart start) {
        this.start = start;
    }
}
