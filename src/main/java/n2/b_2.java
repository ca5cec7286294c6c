package n2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** WorkManager's default executor thread factory: androidx.work-N threads, or WM.task-N for the task executor. */
public final class b_2 implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(0);
    private final boolean isTaskExecutor;

    public b_2(boolean isTaskExecutor) {
        this.isTaskExecutor = isTaskExecutor;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name = (isTaskExecutor ? "WM.task-" : "androidx.work-") + threadCount.incrementAndGet();
        return new Thread(runnable, name);
    }
}
