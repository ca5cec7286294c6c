package app.workers;

import java.util.concurrent.atomic.AtomicBoolean;

/** WorkManager executeAsync's cancellation listener: marks the work as cancelled (both kinds alike). */
public final class CancelFlagRunnable implements Runnable {

    public final AtomicBoolean cancelled;
    public final int kind;

    public CancelFlagRunnable(AtomicBoolean cancelled, int kind) {
        this.cancelled = cancelled;
        this.kind = kind;
    }

    @Override
    public void run() {
        cancelled.set(true);
    }
}
