package concurrent;

import com.google.common.util.concurrent.ListenableFuture;

/** The future of a started worker (WorkManager Processor's listener reads result). */
public final class WorkFuture {

    public final ListenableFuture result;

    public WorkFuture(ListenableFuture result) {
        this.result = result;
    }
}
