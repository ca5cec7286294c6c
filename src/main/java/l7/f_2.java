package l7;

import kotlin.Pair;

/** kotlin.Pair under its R8 name: g first, h second; toPair gives the real Pair to library calls. */
public final class f_2 implements java.io.Serializable {

    public final Object g;
    public final Object h;

    public f_2(Object first, Object second) {
        this.g = first;
        this.h = second;
    }

    public Pair toPair() {
        return new Pair(g, h);
    }

    @Override
    public String toString() {
        return "(" + g + ", " + h + ')';
    }
}
