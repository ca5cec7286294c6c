package app.work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;

import app.common.ExecutionResult;

/**
 * WorkManager's Processor as the copied lines use it: the lock, the running workers by work spec
 * id, the execution listeners; onComplete starts work through the real Processor.
 */
public final class WorkScheduler {

    public static final String TAG = Logger.tagWithPrefix("Processor");

    public final Object lock = new Object();
    public final List<ExecutionListener> listeners = new ArrayList<>();
    public final Map<String, WorkRequest> running = new HashMap<>();
    public final Processor processor;

    public WorkScheduler(Processor processor) {
        this.processor = processor;
    }

    public WorkRequest find(String workSpecId) {
        return running.get(workSpecId);
    }

    public WorkRequest remove(String workSpecId) {
        return running.remove(workSpecId);
    }

    /** WorkLauncher's start step: Processor.startWork(token, runtime extras). */
    public boolean onComplete(WorkStep step, ExecutionResult extras) {
        return processor.startWork(step.token, extras == null ? null : extras.extras);
    }
}
