/*
 * Keeps an AppCompat action bar in step with navigation. On each destination change it sets the
 * title from the destination's label, filled in with the arguments, and then shows the up arrow
 * only when neither the destination nor any graph enclosing it is in the configuration's top-level
 * set. Floating destinations leave the bar as it was.
 */
package n1;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.FloatingWindow;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import java.util.Iterator;

import n.o_2;

/**
 * navigation-ui's ActionBarOnDestinationChangedListener: the activity's action bar takes the
 * destination's label as its title and shows the up arrow except on top-level destinations.
 */
public final class a_2 implements NavController.OnDestinationChangedListener {
    public final AppCompatActivity activity;
    public final o_2 configuration;

    public a_2(AppCompatActivity activity, o_2 configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // A floating destination such as a dialog overlays the previous screen, so that screen's
        // title and up arrow stay.
        if (destination instanceof FloatingWindow) return;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            // A missing action bar is a setup error, reported at the first non-floating change.
            throw new IllegalStateException("Activity " + activity + " does not have an ActionBar set via setSupportActionBar()");
        }
        String label = destination.fillInLabel(activity, arguments);
        // A destination without a label keeps the previous title.
        if (label != null) {
            actionBar.setTitle(label);
        }
        boolean topLevel = false;
        // Walks the destination and then each enclosing graph; a destination nested in a graph
        // whose id is top-level therefore counts as top-level too.
        Iterator<NavDestination> it = NavDestination.Companion.getHierarchy(destination).iterator();
        while (it.hasNext()) {
            if (configuration.topLevelDestinations.contains(it.next().getId())) {
                topLevel = true;
                break;
            }
        }
        actionBar.setDisplayHomeAsUpEnabled(!topLevel);
    }
}
