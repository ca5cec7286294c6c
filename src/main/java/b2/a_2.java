package b2;

import android.text.TextUtils;

/**
 * emoji2 EmojiProcessor.MarkExclusionCallback under its R8 name (kind 3 of a merged class): marks
 * the emoji sequence equal to the exclusion as excluded (bit 4 of its cache) and stops there.
 */
public final class a_2 implements y0.o_2 {
    public final Object a;
    public final int kind;

    public a_2(Object exclusion, int kind, byte unused) {
        this.a = exclusion;
        this.kind = kind;
    }

    @Override
    public boolean g(CharSequence text, int start, int end, y0.v_2 rasterizer) {
        if (TextUtils.equals(text.subSequence(start, end), (String) a)) {
            rasterizer.c = rasterizer.c | 4;
            return false;
        }
        return true;
    }

    @Override
    public Object a() {
        return this;
    }
}
