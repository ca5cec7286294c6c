package scope;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

/** The cancellation listeners of a completer: they run when its future is cancelled. */
public final class ScopeListener {
    public final CallbackToFutureAdapter.Completer<?> completer;

    public ScopeListener(CallbackToFutureAdapter.Completer<?> completer) {
        this.completer = completer;
    }

    public void addListener(Runnable listener, Executor executor) {
        completer.addCancellationListener(listener, executor);
    }
}
