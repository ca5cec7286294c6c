package coroutines;

/** kotlinx.coroutines' CompletedExceptionally state; a is the exception. */
public class o_2 {
    public final Throwable a;

    public o_2(Throwable cause) {
        this.a = cause;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + a + "]";
    }
}
