package positions;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/** A linear list's saved anchor (LinearLayoutManager.SavedState): position, offset, laid out from the end. */
public final class RangeState implements Parcelable {
    public static final Parcelable.Creator<RangeState> CREATOR = new TypedParcelCreator(24);

    public int first;
    public int second;
    public boolean flag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(flag ? 1 : 0);
    }
}
