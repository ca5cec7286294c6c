package u;

/** AbstractResolvableFuture's Waiter (a thread parked on the future) under its R8 name. */
public final class g_2 {

    public volatile Thread thread;
    public volatile g_2 next;

    public g_2() {
        this.thread = Thread.currentThread();
    }
}
