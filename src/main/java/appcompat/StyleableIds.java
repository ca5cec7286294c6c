package appcompat;

/** appcompat's styleable arrays under the names the copied widget helpers use. */
public final class StyleableIds {

    public static final int[] imageView = androidx.appcompat.R.styleable.AppCompatImageView;

    private StyleableIds() {
    }
}
