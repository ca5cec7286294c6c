package scheduler;

import app.work.StagingArea;

/** WorkManager's work launcher: stops a run through its processor ({@code store}). */
public final class StagingCoordinator {

    /** The processor side of the launcher: stops a run with a stop reason. */
    public interface Store {
        void commit(StagingArea token, int stopReason);
    }

    public final Store store;

    public StagingCoordinator(Store store) {
        this.store = store;
    }
}
