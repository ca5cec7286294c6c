package g0;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** androidx ResourcesCompat under its R8 name: a (field) the shared TypedValue holder, a (method) loads a font. */
public final class l_2 {

    public static final ThreadLocal a = new ThreadLocal();

    private l_2() {
    }

    /** ResourcesCompat's font load; the two flags (layout inflation, cached only) are the defaults getFont uses. */
    public static Typeface a(Context context, int id, TypedValue value, int style, ResourcesCompat.FontCallback callback,
                             boolean fromLayoutInflater, boolean cachedOnly) {
        return ResourcesCompat.getFont(context, id, value, style, callback);
    }
}
