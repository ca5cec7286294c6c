/*
 * Forwards theme colour lookups to appcompat ThemeUtils and keeps the state sets that tint code
 * pairs with colours.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

/** appcompat ThemeUtils under the names the copied tint code uses: theme colors and the state sets. */
public final class ThemeColors {

    /**
     * The negated attribute means state_enabled must be absent, so this set matches disabled
     * views.
     */
    public static final int[] disabledStates = {-android.R.attr.state_enabled};
    public static final int[] focusedStates = {android.R.attr.state_focused};
    public static final int[] pressedStates = {android.R.attr.state_pressed};
    public static final int[] checkedStates = {android.R.attr.state_checked};
    /**
     * The empty set matches any state, so in a list of state sets it must come last.
     */
    public static final int[] defaultStates = new int[0];

    private ThemeColors() {
    }

    public static int getColor(Context context, int attr) {
        return ThemeUtils.getThemeAttrColor(context, attr);
    }

    /**
     * The attribute's colour for the disabled state, as ThemeUtils derives it.
     */
    public static int getDisabledColor(Context context, int attr) {
        return ThemeUtils.getDisabledThemeAttrColor(context, attr);
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        return ThemeUtils.getThemeAttrColorStateList(context, attr);
    }
}
