package coroutines;

/** kotlinx.coroutines' UndispatchedCoroutine: b0 clears its saved thread context. */
public final class f2_2 {

    public boolean b0() {
        return true;
    }
}
