package o8;

import p7.d_2;
import p7.g_2;

/**
 * kotlinx.coroutines' DispatchedContinuation: k the wrapped continuation, m its thread-context
 * count or element.
 */
public class DispatchedContinuation<T> implements d_2<T> {
    public final d_2<T> k;
    public Object m = a_2.f;

    public DispatchedContinuation(d_2<T> continuation) {
        this.k = continuation;
    }

    @Override
    public g_2 e() {
        return k.e();
    }

    @Override
    public void k(kotlin.Result<Object> result) {
        k.k(result);
    }
}
