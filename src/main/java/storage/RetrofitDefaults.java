package storage;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.work.MultiTaskRunnable;

/**
 * WorkManager's serial executor: runs the tasks handed to it one after another on the delegate
 * executor; {@link #release} starts the next one when a task is done.
 */
public final class RetrofitDefaults implements Executor {

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private final Object lock = new Object();
    private Runnable active;

    public RetrofitDefaults(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(new MultiTaskRunnable(4, command, this));
            if (active == null) {
                release();
            }
        }
    }

    public void release() {
        synchronized (lock) {
            Runnable next = tasks.poll();
            active = next;
            if (next != null) {
                executor.execute(next);
            }
        }
    }
}
