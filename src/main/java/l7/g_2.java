/*
 * Wraps a thrown exception as a failed outcome; two wrappers are equal when their exceptions are
 * equal, compared null-safely through Intrinsics.areEqual, and the hash and text both come from
 * the exception.
 */
package l7;

/** kotlin Result.Failure under its R8 name: g the exception. */
public final class g_2 implements java.io.Serializable {

    public final Throwable g;

    public g_2(Throwable exception) {
        this.g = exception;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof g_2 && kotlin.jvm.internal.Intrinsics.areEqual(g, ((g_2) other).g);
    }

    @Override
    public int hashCode() {
        return g.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + g + ')';
    }
}
