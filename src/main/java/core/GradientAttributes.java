package core;

/** androidx.core's gradient color styleables (GradientColor, GradientColorItem) for the copied ComplexColorCompat. */
public final class GradientAttributes {

    public static final int[] gradientColor = androidx.core.R.styleable.GradientColor;
    public static final int[] gradientColorItem = androidx.core.R.styleable.GradientColorItem;

    private GradientAttributes() {
    }
}
