package app.dispatch;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.home.HomeFragment;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.sales.SaleDetailFragment;
import com.taldavo.android.ui.settings.SettingsFragment;
import com.taldavo.android.ui.startup.StartupActivity;
import com.taldavo.android.ui.users.RolesFragment;

import app.sales.DeferredClickListener;
import app.sales.SaleClickListener;

import model.Transaction;

/**
 * One callback class for several screens; kind selects the screen and the type of fragment.
 * <ul>
 * <li>0 the users list's row callbacks: fragment is the UsersFragment rows open through.</li>
 * <li>1 SaleDetailFragment: "receipt_print" from the receipt preview prints the sale or refund.</li>
 * <li>3 SettingsFragment: the "view logs" entry opens the log viewer.</li>
 * <li>4 StartupActivity: keeps the splash screen up until the startup screen has something to
 * show.</li>
 * <li>6 RolesFragment: "role_saved" shows saved or deleted.</li>
 * <li>10 MainActivity's navigation bar: fragment is the NavController (j1.y_2); a tab opens its top-level
 * destination the way NavigationUI does.</li>
 * <li>16 HomeFragment: a recent sale opens its detail.</li>
 * <li>17 MainActivity: "change_password_done" confirms the change.</li>
 * </ul>
 */
public final class ResultListener implements FragmentResultListener, Preference.OnPreferenceClickListener,
        SplashScreen.KeepOnScreenCondition, NavigationBarView.OnItemSelectedListener, SaleClickListener {
    public final int kind;
    public final Object fragment;

    public ResultListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        switch (kind) {
            case 1: {
                SaleDetailFragment detail = (SaleDetailFragment) fragment;
                String id = result.getString("id");
                if (id == null)
                    return;
                if ("refund".equals(result.getString("kind"))) {
                    // The same path as the "print refund" action after a refund.
                    Context context = detail.requireContext().getApplicationContext();
                    new DeferredClickListener(((PosApp) context).components, id, context, 0).onClick(null);
                } else {
                    detail.printReceipt(id);
                }
                break;
            }
            case 6: {
                RolesFragment roles = (RolesFragment) fragment;
                if (roles.binding == null)
                    return;
                Snackbar.make(roles.binding.root, result.getBoolean("deleted")
                    ? R.string.role_deleted : R.string.role_saved, Snackbar.LENGTH_SHORT).show();
                break;
            }
            default: {
                MainActivity activity = (MainActivity) fragment;
                if (activity.binding == null)
                    return;
                Snackbar.make(activity.binding.root, R.string.password_changed, Snackbar.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        NavHostFragment.findNavController((SettingsFragment) fragment).navigate(R.id.logViewerFragment);
        return true;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        // The splash stays while the startup runs; it goes once the startup screen has an error
        // to show (a normal start leaves for sign-in or setup without drawing it).
        return ((StartupActivity) fragment).messageResId == StartupActivity.DEFAULT_MESSAGE_RES;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        NavController navController = ((j1.y_2) fragment).c;
        // Tabs keep one back stack each: single top, the start destination popped up to with its
        // state saved, and the tab's own state restored.
        NavOptions.Builder builder = new NavOptions.Builder().setLaunchSingleTop(true).setRestoreState(true);
        NavGraph graph = navController.getGraph();
        builder.setPopUpTo(NavGraph.findStartDestination(graph).getId(), false, true);
        try {
            navController.navigate(item.getItemId(), null, builder.build());
        } catch (IllegalArgumentException unknownDestination) {
            return false;
        }
        NavDestination current = navController.getCurrentDestination();
        return current != null && current.getId() == item.getItemId();
    }

    @Override
    public final void onSaleClick(Transaction sale) {
        HomeFragment home = (HomeFragment) fragment;
        Bundle args = new Bundle();
        // The detail screen reads the sale key from saleId.
        args.putString("saleId", sale.key);
        NavHostFragment.findNavController(home).navigate(R.id.saleDetailFragment, args);
    }
}
