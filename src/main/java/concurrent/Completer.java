package concurrent;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.futures.CancellationFuture;

/**
 * CallbackToFutureAdapter.Completer as WorkManager's copied executeAsync lines use it: set and
 * setException complete the real future; cancellationFuture takes the cancellation listeners.
 */
public final class Completer {

    public final CallbackToFutureAdapter.Completer completer;
    public final CancellationFuture cancellationFuture;

    public Completer(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
        this.cancellationFuture = new CancellationFuture(completer);
    }

    public boolean set(Object value) {
        return completer.set(value);
    }

    public boolean setException(Throwable error) {
        return completer.setException(error);
    }
}
