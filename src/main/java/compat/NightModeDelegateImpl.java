package compat;

import androidx.appcompat.app.AppCompatDelegate;

/** The delegate that applies NightModeDelegate.defaultNightMode through the real AppCompatDelegate. */
public final class NightModeDelegateImpl extends NightModeDelegate {

    public final boolean applyDayNight(boolean allowRecreation, boolean isLocalNightModeChange) {
        int mode = defaultNightMode;
        if (mode != AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
        return true;
    }
}
