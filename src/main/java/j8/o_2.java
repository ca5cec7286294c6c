package j8;

import kotlinx.coroutines.CompletedExceptionally;

/** kotlinx CompletedExceptionally under its R8 name: a the cause. */
public class o_2 extends CompletedExceptionally {

    public final Throwable a;

    public o_2(Throwable cause, boolean handled) {
        super(cause, handled);
        this.a = cause;
    }
}
