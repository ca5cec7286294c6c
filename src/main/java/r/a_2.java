package r;

import android.graphics.Rect;
import android.view.View;

/**
 * CardView as its shadow delegate sees it, under R8 names: i the content padding, j the shadow
 * bounds, a sets the card's padding.
 */
public final class a_2 {
    public final View card;
    public final Rect i = new Rect();
    public final Rect j = new Rect();

    public a_2(View card) {
        this.card = card;
    }

    public static void a(a_2 host, int left, int top, int right, int bottom) {
        host.card.setPadding(left, top, right, bottom);
    }
}
