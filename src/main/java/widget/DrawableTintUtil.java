/*
 * Tints drawables the way appcompat does: tintDrawable takes a colour from a TintInfo's list for
 * the given state and wraps it, with the TintInfo's mode or SRC_IN, in a PorterDuff filter fetched
 * through appcompat's shared filter cache.
 */
package widget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.TintInfo;

/** appcompat's drawable tinting (ResourceManagerInternal's tint filter cache and tintDrawable). */
public final class DrawableTintUtil {

    public static final PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;

    private DrawableTintUtil() {
    }

    public static PorterDuffColorFilter createColorFilter(int color, PorterDuff.Mode mode) {
        return ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
    }

    /** Applies a TintInfo's list and mode for the given state, as appcompat's tintDrawable does. */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        int[] drawableState = drawable.getState();
        // When mutate hands back a different object, the caller's drawable is not the mutated one,
        // so nothing is tinted.
        if (drawable.mutate() != drawable) {
            return;
        }
        // A stateful layer drawable gets its state cleared and then restored so its layers are
        // refreshed after the mutate.
        if (drawable instanceof LayerDrawable && drawable.isStateful()) {
            drawable.setState(new int[0]);
            drawable.setState(drawableState);
        }
        if (tint.mHasTintList || tint.mHasTintMode) {
            ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : defaultMode;
            // A missing list gives a null filter, which removes any tint; a state the list has no
            // colour for yields Color.TRANSPARENT.
            drawable.setColorFilter(list == null || mode == null
                    ? null : createColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode));
        } else {
            // With neither a list nor a mode set, any earlier filter is removed.
            drawable.clearColorFilter();
        }
    }
}
