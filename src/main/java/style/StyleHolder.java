package style;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** A saved count with the parcelable state (spec) that goes with it. */
public final class StyleHolder implements Parcelable {
    public static final Parcelable.Creator<StyleHolder> CREATOR = new TypedParcelCreator(28);

    public int count;
    public Parcelable spec;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeParcelable(spec, flags);
    }
}
