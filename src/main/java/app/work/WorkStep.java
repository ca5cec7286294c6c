package app.work;

import androidx.work.impl.StartStopToken;

/** WorkManager's StartStopToken as WorkLauncher hands it to the Processor. */
public final class WorkStep {

    public final StartStopToken token;

    public WorkStep(StartStopToken token) {
        this.token = token;
    }
}
