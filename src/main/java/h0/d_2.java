package h0;

/**
 * androidx.core PaintCompat under its R8 name. a is the static the inlined hasGlyph reads only to
 * load the class.
 */
public final class d_2 {
    public static int a;

    private d_2() {
    }
}
