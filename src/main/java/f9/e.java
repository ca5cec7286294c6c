package f9;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import okio.AsyncTimeout;

/**
 * okio AsyncTimeout under its R8 name, with the watchdog queue the copied awaitTimeout reads:
 * l the head, f the next node, g the deadline (nanoTime), h/i_2 the queue lock and its condition,
 * j/k the idle wait in milliseconds and nanoseconds.
 */
public class e extends AsyncTimeout {

    public static final ReentrantLock h = new ReentrantLock();
    public static final Condition i_2 = h.newCondition();
    public static final long j = TimeUnit.SECONDS.toMillis(60L);
    public static final long k = TimeUnit.MILLISECONDS.toNanos(j);
    public static e l;

    public e f;
    public long g;
}
