/*
 * Carries a seek-bar preference's current value and its bounds through a Parcel as three ints
 * after the base saved state.
 */
package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.parcel.TypedParcelCreator;

/** A seek-bar preference's saved value and bounds (SeekBarPreference.SavedState). */
public final class PreferenceRange extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceRange> CREATOR = new TypedParcelCreator(21);

    public int seekBarValue;
    public int min;
    public int max;

    public PreferenceRange(Parcel in) {
        super(in);
        // The order must match writeToParcel: value, then min, then max; swapping two reads
        // silently exchanges their values.
        seekBarValue = in.readInt();
        min = in.readInt();
        max = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(seekBarValue);
        dest.writeInt(min);
        dest.writeInt(max);
    }
}
