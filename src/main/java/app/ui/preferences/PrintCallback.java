package app.ui.preferences;

import androidx.preference.Preference;

/** A preference change listener that only needs the new value; the change is kept when it returns true. */
public interface PrintCallback extends Preference.OnPreferenceChangeListener {

    boolean onValueChanged(Object newValue);

    @Override
    default boolean onPreferenceChange(Preference preference, Object newValue) {
        return onValueChanged(newValue);
    }
}
