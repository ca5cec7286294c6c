package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A fragment manager's saved state (FragmentManagerState): active and added fragments, the back
 * stack, the primary navigation fragment, saved back stacks and fragments waiting for results.
 */
public final class SettingsBundle implements Parcelable {
    public static final Parcelable.Creator<SettingsBundle> CREATOR = new TypedParcelCreator(3);

    public ArrayList<String> keys;
    public ArrayList<String> values;
    public ColorStateListInflater[] items;
    public int version;
    public String label;
    public ArrayList<String> tags;
    public ArrayList<BackupWriter> entries;
    public ArrayList<SettingKey> settings;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(keys);
        dest.writeStringList(values);
        dest.writeTypedArray(items, flags);
        dest.writeInt(version);
        dest.writeString(label);
        dest.writeStringList(tags);
        dest.writeTypedList(entries);
        dest.writeTypedList(settings);
    }
}
