/*
 * Makes threads with the given name that lower their own priority before running the task.
 */
package y0;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** emoji2 ConcurrencyHelpers' RelaxedThreadFactory under its R8 name: named threads at background priority. */
public final class a_2 implements ThreadFactory {

    private final String threadName;

    public a_2(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            // Set inside the new thread, because Process.setThreadPriority changes the priority of
            // the calling thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, threadName);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
