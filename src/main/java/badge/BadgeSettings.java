/*
 * Carries a badge's settings across a Parcel, writing every field in declaration order; boxed
 * fields use writeSerializable so that a null, meaning unset, comes back as null rather than a
 * default.
 */
package badge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.parcel.TypedParcelCreator;

/** A badge's saved settings (material BadgeState.State); a null field is one left unset. */
public final class BadgeSettings implements Parcelable {
    /**
     * Parcels are read back by TypedParcelCreator with kind 11, and its reading order has to match
     * writeToParcel field for field.
     */
    public static final Parcelable.Creator<BadgeSettings> CREATOR = new TypedParcelCreator(11);

    public int style;
    public Integer color;
    public Integer background;
    public Integer border;
    public Integer text;
    public Integer maxLength;
    public Integer padding;
    public Integer margin;
    public int alpha;
    public String label;
    public int width;
    public int height;
    public int offset;
    public String contentDescription;
    public String tooltip;
    public int number;
    public Integer ariaLabel;
    public Integer textAlign;
    public Integer padY;
    public Integer padX;
    public Integer borderWidth;
    public Integer radius;
    public Integer shadow;
    public Integer textSize;
    public Integer lineHeight;
    public Integer weight;
    public Boolean visible;
    /**
     * Locale is Serializable, so it goes through writeSerializable like the boxed fields and may
     * be null.
     */
    public Locale locale;
    public Boolean autoRotate;
    public Integer zIndex;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire layout: inserting, removing or reordering a write shifts
        // every later field unless the reader changes the same way; flags are ignored.
        dest.writeInt(style);
        dest.writeSerializable(color);
        dest.writeSerializable(background);
        dest.writeSerializable(border);
        dest.writeSerializable(text);
        dest.writeSerializable(maxLength);
        dest.writeSerializable(padding);
        dest.writeSerializable(margin);
        dest.writeInt(alpha);
        // Strings go through writeString, which keeps null.
        dest.writeString(label);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(offset);
        dest.writeString(contentDescription);
        dest.writeString(tooltip);
        dest.writeInt(number);
        dest.writeSerializable(ariaLabel);
        dest.writeSerializable(textAlign);
        dest.writeSerializable(padY);
        dest.writeSerializable(padX);
        dest.writeSerializable(borderWidth);
        dest.writeSerializable(radius);
        dest.writeSerializable(shadow);
        dest.writeSerializable(textSize);
        dest.writeSerializable(lineHeight);
        dest.writeSerializable(weight);
        dest.writeSerializable(visible);
        dest.writeSerializable(locale);
        dest.writeSerializable(autoRotate);
        dest.writeSerializable(zIndex);
    }
}
