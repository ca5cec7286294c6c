package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread. Kind 0 is the app's main-thread executor; kind 4 is the main
 * executor of the WorkManager task executor (SnackbarManager), posting to that owner's handler.
 */
public final class TaskExecutor implements Executor {
    public final int kind;
    public final Object owner;

    public TaskExecutor() {
        this.kind = 0;
        this.owner = new Handler(Looper.getMainLooper());
    }

    public TaskExecutor(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void execute(Runnable command) {
        if (this.kind == 4) {
            ((Handler) ((app.db.query.SnackbarManager) this.owner).current).post(command);
        } else {
            ((Handler) this.owner).post(command);
        }
    }
}
