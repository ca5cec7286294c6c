/*
 * Carries a list preference's selected value through a Parcel after the base saved state, read
 * back in write order.
 */
package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.parcel.TypedParcelCreator;

/** A list preference's saved value (ListPreference.SavedState). */
public final class PreferenceOption extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceOption> CREATOR = new TypedParcelCreator(20);

    public String value;

    public PreferenceOption(Parcel in) {
        super(in);
        // readString returns null when writeString wrote null, so an unset value survives the
        // round trip.
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }
}
