/*
 * Keeps a navigation bar's checked item matched to the current destination. The bar is held
 * through a weak reference, so this listener does not keep a destroyed bar alive; once the bar has
 * been collected, the listener removes itself through navController.c on the next change. An item
 * is checked when its id equals the id of the destination or of any graph enclosing it.
 */
package n1;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.FloatingWindow;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationBarView;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import j1.y_2;

/**
 * navigation-ui's listener from setupWithNavController(NavigationBarView, NavController): checks
 * the bar item of the destination (or of a graph holding it); goes once the bar is gone.
 */
public final class b_2 implements NavController.OnDestinationChangedListener {
    public final WeakReference<NavigationBarView> weakReference;
    public final y_2 navController;

    public b_2(WeakReference<NavigationBarView> weakReference, y_2 navController) {
        this.weakReference = weakReference;
        this.navController = navController;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        NavigationBarView view = weakReference.get();
        // The bar has been garbage-collected, so this listener has no more work and unregisters
        // itself.
        if (view == null) {
            navController.c.removeOnDestinationChangedListener(this);
            return;
        }
        if (destination instanceof FloatingWindow) return;
        Menu menu = view.getMenu();
        // Every menu item is tested against the whole hierarchy, not just the first one found.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Iterator<NavDestination> it = NavDestination.Companion.getHierarchy(destination).iterator();
            while (it.hasNext()) {
                // Matching an enclosing graph's id keeps one bar item checked across all the
                // screens nested in that graph.
                if (it.next().getId() == item.getItemId()) {
                    item.setChecked(true);
                    // Stops the walk for this item at its first match; the remaining items are
                    // still tested in turn.
                    break;
                }
            }
        }
    }
}
