package positions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.parcel.TypedParcelCreator;

/**
 * A staggered grid's saved state (StaggeredGridLayoutManager.SavedState): anchor and visible
 * anchor positions, span offsets (A), span lookup (B), reverse layout, from end, RTL, and the
 * full-span items.
 */
public final class IndexListState implements Parcelable {
    public static final Parcelable.Creator<IndexListState> CREATOR = new TypedParcelCreator(26);

    public int first;
    public int second;
    public int countA;
    public int[] valuesA;
    public int countB;
    public int[] valuesB;
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public List<IndexState> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(countA);
        if (countA > 0) {
            dest.writeIntArray(valuesA);
        }
        dest.writeInt(countB);
        if (countB > 0) {
            dest.writeIntArray(valuesB);
        }
        dest.writeInt(flagA ? 1 : 0);
        dest.writeInt(flagB ? 1 : 0);
        dest.writeInt(flagC ? 1 : 0);
        dest.writeList(list);
    }
}
