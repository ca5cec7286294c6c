package y0;

import android.text.TextPaint;

/** emoji2 DefaultGlyphChecker under its R8 name: a the paint asked for glyphs, b a builder per thread. */
public final class d_2 implements g_2 {
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();
    public final TextPaint a = new TextPaint();

    public d_2() {
        a.setTextSize(10);
    }
}
