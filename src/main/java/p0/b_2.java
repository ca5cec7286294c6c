package p0;

/** androidx.core.util.Pair under its R8 name. */
public class b_2<F, S> extends androidx.core.util.Pair<F, S> {

    public b_2(F first, S second) {
        super(first, second);
    }
}
