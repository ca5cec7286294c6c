package datepicker;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** A date range picker's selection as it saves it: start h and end i, either unset (null). */
public final class RangeDateSelector implements Parcelable {
    public static final Parcelable.Creator<RangeDateSelector> CREATOR = new TypedParcelCreator(8);

    public Long h;
    public Long i;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(h);
        dest.writeValue(i);
    }
}
