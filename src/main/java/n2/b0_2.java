package n2;

import androidx.work.PeriodicWorkRequest;

/** A built periodic work request. */
public final class b0_2 {
    public final PeriodicWorkRequest request;

    public b0_2(PeriodicWorkRequest request) {
        this.request = request;
    }
}
