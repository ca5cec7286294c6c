package m1;

import android.os.Bundle;

import androidx.navigation.NavBackStackEntry;

/**
 * A back stack entry's state under its R8 name: a its arguments; h the saved-state controller,
 * whose i saves the entry's state into a bundle (the real NavBackStackEntry.saveState).
 */
public final class c_2 {

    public final NavBackStackEntry entry;
    public final c_2 h;

    public c_2(NavBackStackEntry entry) {
        this.entry = entry;
        this.h = this;
    }

    public Bundle a() {
        return entry.getArguments();
    }

    public void i(Bundle outBundle) {
        entry.saveState(outBundle);
    }
}
