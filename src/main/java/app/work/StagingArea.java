package app.work;

import records.WorkId;

/** WorkManager's start/stop token: the run of one piece of work. */
public final class StagingArea {

    public final WorkId id;

    public StagingArea(WorkId id) {
        this.id = id;
    }
}
