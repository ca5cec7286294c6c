package app.common;

import androidx.work.WorkerParameters;

/** WorkerParameters.RuntimeExtras handed with a start request to the Processor. */
public final class ExecutionResult {

    public final WorkerParameters.RuntimeExtras extras;

    public ExecutionResult(WorkerParameters.RuntimeExtras extras) {
        this.extras = extras;
    }
}
