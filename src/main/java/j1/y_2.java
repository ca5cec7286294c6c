package j1;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

/**
 * androidx NavController under its R8 names, around the real controller of the NavHostFragment:
 * a addOnDestinationChangedListener, b the back stack (f its top entry), d navigateUp,
 * e popBackStack.
 */
public final class y_2 {
    public final NavController c;
    public final BackStack b;

    public y_2(NavController c) {
        this.c = c;
        this.b = new BackStack();
    }

    public final void a(NavController.OnDestinationChangedListener listener) {
        c.addOnDestinationChangedListener(listener);
    }

    /** navigate(resId, args, navOptions) */
    public final void c(int resId, android.os.Bundle args, androidx.navigation.NavOptions navOptions) {
        c.navigate(resId, args, navOptions);
    }

    public final boolean d() {
        return c.navigateUp();
    }

    public final boolean e() {
        return c.popBackStack();
    }

    /** The controller's back stack. */
    public final class BackStack {
        /** lastOrNull: the current entry, or null when the back stack is empty. */
        public final h_2 f() {
            NavBackStackEntry entry = c.getCurrentBackStackEntry();
            return entry == null ? null : new h_2(entry);
        }
    }
}
