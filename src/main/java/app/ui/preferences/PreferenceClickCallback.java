package app.ui.preferences;

import androidx.preference.Preference;

/** A preference click listener; the click always counts as handled. */
public interface PreferenceClickCallback extends Preference.OnPreferenceClickListener {

    void onPreferenceSelected(Preference preference);

    @Override
    default boolean onPreferenceClick(Preference preference) {
        onPreferenceSelected(preference);
        return true;
    }
}
