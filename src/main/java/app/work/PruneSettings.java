package app.work;

import java.util.concurrent.TimeUnit;

/** WorkManager's prune threshold: finished work older than this is removed when the database opens. */
public final class PruneSettings {

    public static final long thresholdMillis = TimeUnit.DAYS.toMillis(1);

    private PruneSettings() {
    }
}
