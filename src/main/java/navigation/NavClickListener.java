/*
 * Settings preference listener that navigates along a fixed action id, using the NavController
 * found from the settings fragment.
 */
package navigation;

import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.taldavo.android.ui.settings.SettingsFragment;

/**
 * Settings entry that opens another screen along a nav graph action.
 */
public final class NavClickListener implements Preference.OnPreferenceClickListener {
    public final int actionId;
    public final SettingsFragment fragment;

    public NavClickListener(int actionId, SettingsFragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        NavHostFragment.findNavController(fragment).navigate(actionId);
        // Returning true tells the preference framework the click was handled, so it does not go
        // on to its own tree-click or intent handling.
        return true;
    }
}
