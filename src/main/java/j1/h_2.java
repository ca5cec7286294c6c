package j1;

import androidx.navigation.NavBackStackEntry;

/** navigation NavBackStackEntry under its R8 name: l its id, n its saved-state side. */
public final class h_2 {

    public final String l;
    public final m1.c_2 n;
    /** Its destination's own part: h.b the destination id. */
    public final v_2.Impl h;

    public h_2(NavBackStackEntry entry) {
        this.l = entry.getId();
        this.n = new m1.c_2(entry);
        this.h = new v_2.Impl(entry.getDestination().getId());
    }
}
