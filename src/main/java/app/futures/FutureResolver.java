package app.futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import concurrent.Completer;

/** CallbackToFutureAdapter.Resolver under the name the copied WorkManager code uses (doWork = attachCompleter). */
public interface FutureResolver {

    Object doWork(Completer completer);

    /** The real CallbackToFutureAdapter future that this resolver completes. */
    static ListenableFuture getFuture(FutureResolver resolver) {
        return CallbackToFutureAdapter.getFuture(completer -> resolver.doWork(new Completer(completer)));
    }
}
