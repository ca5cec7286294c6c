package y6;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationBarView;
import com.taldavo.android.R;
import com.taldavo.android.ui.main.MainActivity;

/**
 * Keeps the More tab selected while one of the screens opened from More is shown, unless that
 * screen has a visible navigation item of its own (Customers and Reports on wide screens).
 */
public final class DestinationListener implements NavController.OnDestinationChangedListener {
    public final MainActivity activity;
    public final NavigationBarView navigationBar;

    public DestinationListener(MainActivity activity, NavigationBarView navigationBar) {
        this.activity = activity;
        this.navigationBar = navigationBar;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        int id = destination.getId();
        if (! MainActivity.TOP_LEVEL_DESTINATIONS.contains(id))
            return;
        MenuItem own = navigationBar.getMenu().findItem(id);
        if (own != null && own.isVisible())
            return;
        MenuItem more = navigationBar.getMenu().findItem(R.id.moreFragment);
        if (more != null)
            more.setChecked(true);
    }
}
