package app.futures;

import java.util.concurrent.Executor;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** A Completer's cancellation future: its listeners run when the real future is cancelled. */
public final class CancellationFuture {

    private final CallbackToFutureAdapter.Completer completer;

    public CancellationFuture(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    public void addListener(Runnable listener, Executor executor) {
        completer.addCancellationListener(listener, executor);
    }
}
