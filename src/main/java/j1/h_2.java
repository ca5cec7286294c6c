package j1;

import androidx.navigation.NavBackStackEntry;

/** navigation NavBackStackEntry under its R8 name: l its id, n its saved-state side. */
public final class h_2 {

    public final String l;
    public final m1.c_2 n;

    public h_2(NavBackStackEntry entry) {
        this.l = entry.getId();
        this.n = new m1.c_2(entry);
    }
}
