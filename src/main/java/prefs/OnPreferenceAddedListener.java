package prefs;

import androidx.preference.Preference;

/** The click listener of a PreferenceGroupAdapter's expand button (shows the hidden children). */
public interface OnPreferenceAddedListener {

    void onPreferenceAdded(Preference preference);
}
