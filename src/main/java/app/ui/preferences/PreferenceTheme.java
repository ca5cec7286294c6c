package app.ui.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.parcel.TypedParcelCreator;

/** A preference's saved state with nothing of its own (Preference.BaseSavedState). */
public final class PreferenceTheme extends Preference.BaseSavedState {
    public static final Parcelable.Creator<PreferenceTheme> CREATOR = new TypedParcelCreator(23);

    public PreferenceTheme(Parcel in) {
        super(in);
    }
}
