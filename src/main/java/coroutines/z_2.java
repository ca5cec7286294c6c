package coroutines;

import p7.d_2;
import p7.g_2;

/**
 * Merged kotlinx.coroutines helpers (R8): j is the empty active job state and
 * handleCoroutineException, h the hex address of an object, r updateUndispatchedCompletion.
 */
public final class z_2 {

    /** The state of a new, active job with no handlers (EMPTY_ACTIVE). */
    public static final u0_2 j = new u0_2() {
        @Override
        public boolean a() {
            return true;
        }

        @Override
        public l1_2 e() {
            return null;
        }

        @Override
        public String toString() {
            return "Empty{Active}";
        }
    };

    private z_2() {
    }

    public static String h(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }

    /** Hands an exception no coroutine caught to the current thread's uncaught handler. */
    public static void j(Throwable exception, g_2 context) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    /** No undispatched coroutine is tracked, so there is nothing to complete. */
    public static f2_2 r(d_2<?> continuation, g_2 context, Object oldValue) {
        return null;
    }
}
