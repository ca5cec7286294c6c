package scope;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** CallbackToFutureAdapter.Completer as the code uses it: the real completer and its cancellation listeners. */
public final class ScopeBuilder {
    public final CallbackToFutureAdapter.Completer<Object> completer;
    public final ScopeListener listener;

    public ScopeBuilder(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
        this.listener = new ScopeListener(completer);
    }
}
