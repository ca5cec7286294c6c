package positions;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/**
 * A full-span item of a staggered grid (StaggeredGridLayoutManager's FullSpanItem): position, gap
 * direction, unwanted gap after it, and the gap per span (values).
 */
public final class IndexState implements Parcelable {
    public static final Parcelable.Creator<IndexState> CREATOR = new TypedParcelCreator(25);

    public int first;
    public int second;
    public boolean flag;
    public int[] values;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(flag ? 1 : 0);
        if (values != null && values.length > 0) {
            dest.writeInt(values.length);
            dest.writeIntArray(values);
        } else {
            dest.writeInt(0);
        }
    }
}
