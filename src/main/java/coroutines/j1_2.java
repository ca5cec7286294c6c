/*
 * Keeps a job's state in one volatile field, starting at the shared active state z_2.j; g changes
 * it by compare-and-set, and a and C read it through H.
 */
package coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * kotlinx.coroutines' JobSupport as JobNode and DispatchedTask use it: H is the state (g updates
 * it), a isActive, C the cancellation exception.
 */
public class j1_2 implements z0_2 {
    public volatile Object _state = z_2.j;

    public static final AtomicReferenceFieldUpdater<j1_2, Object> g =
            AtomicReferenceFieldUpdater.newUpdater(j1_2.class, Object.class, "_state");

    public final Object H() {
        return _state;
    }

    @Override
    public boolean a() {
        Object state = H();
        // Only a u0_2 state can be active, and only if its own a says so; an o_2 or any other
        // state gives false.
        return state instanceof u0_2 && ((u0_2) state).a();
    }

    public final CancellationException C() {
        Object state = H();
        if (state instanceof o_2) {
            Throwable cause = ((o_2) state).a;
            // A cause that is already a CancellationException is returned as is; any other cause
            // is wrapped so getCause still yields it.
            if (cause instanceof CancellationException) {
                return (CancellationException) cause;
            }
            CancellationException e = new CancellationException("Job was cancelled");
            e.initCause(cause);
            return e;
        }
        return new CancellationException("Job was cancelled");
    }
}
