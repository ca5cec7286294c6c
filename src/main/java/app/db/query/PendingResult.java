package app.db.query;

/** ActivityResultContract.SynchronousResult: a result known without starting an activity. */
public final class PendingResult {
    public final Object value;

    public PendingResult(Object value) {
        this.value = value;
    }
}
