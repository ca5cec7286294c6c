package storage;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutorImpl;

/** WorkManager's SerialExecutorImpl (kind 1): runs the tasks one after another on the executor. */
public final class ExecutorAdapter extends SerialExecutorImpl {

    public final int kind;

    public ExecutorAdapter(Executor executor, int kind) {
        super(executor);
        this.kind = kind;
    }
}
