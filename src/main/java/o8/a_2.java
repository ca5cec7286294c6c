package o8;

import p7.g_2;

/**
 * kotlinx.coroutines' ThreadContext: m updateThreadContext, g restoreThreadContext; f is
 * NO_THREAD_ELEMENTS. The app's contexts carry no thread-context elements.
 */
public final class a_2 {
    public static final Object f = new Object();

    private a_2() {
    }

    public static Object m(g_2 context, Object countOrElement) {
        return f;
    }

    public static void g(g_2 context, Object oldState) {
    }
}
