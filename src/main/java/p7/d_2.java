package p7;

/** kotlin's Continuation: e is the context, k resumeWith. */
public interface d_2<T> {
    g_2 e();

    void k(kotlin.Result<Object> result);
}
