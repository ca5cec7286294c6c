/*
 * Carries a two-state preference's checked flag through a Parcel as one int after the base saved
 * state.
 */
package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.parcel.TypedParcelCreator;

/** A two-state preference's saved checked state (TwoStatePreference.SavedState). */
public final class PreferenceToggle extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceToggle> CREATOR = new TypedParcelCreator(22);

    public boolean checked;

    public PreferenceToggle(Parcel in) {
        super(in);
        // Only 1 reads as true; writeToParcel writes 1 or 0, so any other int would restore as
        // unchecked.
        checked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(checked ? 1 : 0);
    }
}
