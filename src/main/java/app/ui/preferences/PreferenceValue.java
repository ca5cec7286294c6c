/*
 * Carries an edit-text preference's text through a Parcel after the base saved state, read back in
 * write order.
 */
package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.parcel.TypedParcelCreator;

/** An edit-text preference's saved text (EditTextPreference.SavedState). */
public final class PreferenceValue extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceValue> CREATOR = new TypedParcelCreator(18);

    public String text;

    public PreferenceValue(Parcel in) {
        super(in);
        // A null text written by writeString comes back as null from readString.
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
