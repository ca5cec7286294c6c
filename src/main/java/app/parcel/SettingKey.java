package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/** A fragment waiting for a result: its who and request code (FragmentManager's LaunchedFragmentInfo). */
public final class SettingKey implements Parcelable {
    public static final Parcelable.Creator<SettingKey> CREATOR = new TypedParcelCreator(2);

    public String name;
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
    }
}
