package h0;

import androidx.core.graphics.ColorUtils;

/** androidx.core ColorUtils under its R8 name: a the XYZ scratch array, c compositeColors, e setAlphaComponent. */
public final class a_2 {

    public static final ThreadLocal a = new ThreadLocal();

    private a_2() {
    }

    public static int c(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int e(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
