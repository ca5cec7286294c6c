package t5;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the app's executor threads: the pool name and a running number ("network-2"). */
public final class a_2 implements ThreadFactory {

    public final String name;
    public final AtomicInteger counter;

    public a_2(String name, AtomicInteger counter) {
        this.name = name;
        this.counter = counter;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + counter.incrementAndGet());
    }
}
