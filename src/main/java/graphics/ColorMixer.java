package graphics;

import androidx.core.graphics.ColorUtils;

/** androidx.core ColorUtils' compositing under the name the copied tint code uses. */
public final class ColorMixer {

    private ColorMixer() {
    }

    public static int compositeColors(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
