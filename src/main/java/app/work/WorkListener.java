package app.work;

import records.WorkId;

/** WorkManager's execution listener: told when a piece of work has finished. */
public interface WorkListener {

    void onWorkChanged(WorkId workId, boolean needsReschedule);
}
