/*
 * Carries one fragment's saved fields across a Parcel. The constructor reads and writeToParcel
 * writes the same fifteen fields in the same order, with each boolean stored as an int: 1 or 0
 * when written, and any nonzero value read back as true.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/** A fragment's saved state in its manager (FragmentState). */
public final class ParcelableItem implements Parcelable {
    public static final Parcelable.Creator<ParcelableItem> CREATOR = new TypedParcelCreator(4);

    public String className;
    public String who;
    public boolean fromLayout;
    public boolean inDynamicContainer;
    public int fragmentId;
    public int containerId;
    public String tag;
    public boolean retainInstance;
    public boolean removing;
    public boolean detached;
    public boolean hidden;
    public int maxLifecycleState;
    public String targetWho;
    public int targetRequestCode;
    public boolean userVisibleHint;

    /**
     * A Parcel holds no field names, so this read order must match writeToParcel exactly. Swapping
     * two int reads, such as fragmentId and containerId, would silently exchange the values.
     */
    public ParcelableItem(Parcel in) {
        className = in.readString();
        who = in.readString();
        fromLayout = in.readInt() != 0;
        inDynamicContainer = in.readInt() != 0;
        fragmentId = in.readInt();
        containerId = in.readInt();
        tag = in.readString();
        retainInstance = in.readInt() != 0;
        removing = in.readInt() != 0;
        detached = in.readInt() != 0;
        hidden = in.readInt() != 0;
        maxLifecycleState = in.readInt();
        targetWho = in.readString();
        targetRequestCode = in.readInt();
        userVisibleHint = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // 0 reports that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string fields may be null: writeString accepts null and readString returns it as
        // null. The flags argument is not used here.
        dest.writeString(className);
        dest.writeString(who);
        dest.writeInt(fromLayout ? 1 : 0);
        dest.writeInt(inDynamicContainer ? 1 : 0);
        dest.writeInt(fragmentId);
        dest.writeInt(containerId);
        dest.writeString(tag);
        dest.writeInt(retainInstance ? 1 : 0);
        dest.writeInt(removing ? 1 : 0);
        dest.writeInt(detached ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(maxLifecycleState);
        dest.writeString(targetWho);
        dest.writeInt(targetRequestCode);
        dest.writeInt(userVisibleHint ? 1 : 0);
    }
}
