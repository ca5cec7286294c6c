package workapi;

import androidx.work.OneTimeWorkRequest;

/** A built one-off work request. */
public final class OneTimeWork {

    public final OneTimeWorkRequest request;

    public OneTimeWork(OneTimeWorkRequest request) {
        this.request = request;
    }
}
