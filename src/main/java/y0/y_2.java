package y0;

import android.text.Spannable;

/** emoji2 UnprecomputeTextOnModificationSpannable under its R8 name: the text the emoji spans go on. */
public final class y_2 {
    public final Spannable a;

    public y_2(Spannable delegate) {
        this.a = delegate;
    }

    public void setSpan(Object what, int start, int end, int flags) {
        a.setSpan(what, start, end, flags);
    }
}
