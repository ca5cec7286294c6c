package workapi;

import androidx.work.PeriodicWorkRequest;

/** A built periodic work request. */
public final class PeriodicWork {

    public final PeriodicWorkRequest request;

    public PeriodicWork(PeriodicWorkRequest request) {
        this.request = request;
    }
}
