package coroutines;

/** kotlinx.coroutines' DisposableHandle: b is dispose. */
public interface x0_2 {
    void b();
}
