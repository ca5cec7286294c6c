package tasks;

import androidx.work.impl.WorkManagerImpl;

import java.util.UUID;

/** WorkManager's cancel-by-id step: cancels the work with this id. */
public final class SessionBinder {

    private SessionBinder() {
    }

    public static void bind(WorkManagerImpl workManager, String id) {
        workManager.cancelWorkById(UUID.fromString(id));
    }
}
