package n2;

import androidx.work.OneTimeWorkRequest;

/** A built one-off work request. */
public final class w_2 {
    public final OneTimeWorkRequest request;

    public w_2(OneTimeWorkRequest request) {
        this.request = request;
    }
}
