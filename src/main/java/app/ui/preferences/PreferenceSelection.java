/*
 * Carries a multi-select preference's chosen strings through a Parcel as a count and then a string
 * array, after the base saved state.
 */
package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.parcel.TypedParcelCreator;

/** A multi-select list preference's saved values (MultiSelectListPreference.SavedState). */
public final class PreferenceSelection extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceSelection> CREATOR = new TypedParcelCreator(17);

    public Set<String> values;

    public PreferenceSelection(Parcel in) {
        super(in);
        // The count comes first so the reader can size the array that readStringArray fills.
        int size = in.readInt();
        String[] strings = new String[size];
        in.readStringArray(strings);
        // A HashSet rebuilds the selection, so the order of the strings is not kept, and a count
        // of zero gives an empty set.
        values = new HashSet<>();
        Collections.addAll(values, strings);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // values must be non-null before writing; its size here is the count the constructor
        // reads.
        dest.writeInt(values.size());
        dest.writeStringArray(values.toArray(new String[0]));
    }
}
