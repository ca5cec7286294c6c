package viewcompat;

import java.util.WeakHashMap;

/** ViewCompat's per-view animator map (sViewPropertyAnimatorMap), read when ViewCompat loads. */
public final class ViewCompatHelper {

    public static final WeakHashMap viewMap = new WeakHashMap();

    /** ViewCompat.saveAttributeDataForStyleable with no default style resource. */
    public static void saveAttributeData(android.view.View view, android.content.Context context, int[] styleable,
            android.util.AttributeSet attrs, android.content.res.TypedArray typedArray, int defStyleAttr) {
        androidx.core.view.ViewCompat.saveAttributeDataForStyleable(view, context, styleable, attrs, typedArray,
                defStyleAttr, 0);
    }

    private ViewCompatHelper() {
    }
}
