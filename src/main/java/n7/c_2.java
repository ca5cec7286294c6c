package n7;

/**
 * kotlin.collections.builders.MapBuilder under its R8 name, as far as its build step goes:
 * f checkIsMutable, h size, i_2 read-only, j the shared empty builder.
 */
public final class c_2 {

    public static final c_2 j = new c_2();

    static {
        j.i_2 = true;
    }

    public int h;
    public boolean i_2;

    public void f() {
        if (this.i_2) {
            throw new UnsupportedOperationException();
        }
    }
}
