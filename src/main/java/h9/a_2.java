package h9;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Retrofit's executors under their scrambled name, one per kind: 0 posts to the main thread
 * (Retrofit's Android callback executor); any other kind runs the task on the calling thread.
 */
public final class a_2 implements Executor {

    public final int kind;
    private Handler handler;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        if (kind == 0) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
            handler.post(runnable);
            return;
        }
        runnable.run();
    }
}
