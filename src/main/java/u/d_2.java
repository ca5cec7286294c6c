package u;

import java.util.concurrent.Executor;

/** AbstractResolvableFuture's Listener (a callback and its executor) under its R8 name. */
public final class d_2 {

    public final Runnable task;
    public final Executor executor;
    public d_2 next;

    public d_2(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
