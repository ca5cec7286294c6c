package compat;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

/** The delegate that applies NightModeDelegate.defaultNightMode through the real AppCompatDelegate. */
public final class NightModeDelegateImpl extends NightModeDelegate {

    public final boolean applyDayNight(boolean allowRecreation, boolean isLocalNightModeChange) {
        // AppCompat recreates the open activities, which Android allows on the main thread only;
        // the startup applies the stored theme from its worker thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> applyDayNight(allowRecreation, isLocalNightModeChange));
            return true;
        }
        int mode = defaultNightMode;
        if (mode != AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
        return true;
    }
}
