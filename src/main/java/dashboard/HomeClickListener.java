package dashboard;

import android.view.View;

import com.taldavo.android.R;
import com.taldavo.android.ui.home.HomeFragment;

/**
 * Home clicks. kind 0 is the attention card and 4 the sync action (sync screen), 1 sell, 2 and 5
 * the sales list (quick action and "all" under recent sales), 3 reports.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int kind;

    public HomeClickListener(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                fragment.navigateToDestination(R.id.posFragment, R.id.posFragment);
                break;
            case 2:
            case 5:
                fragment.navigateToDestination(R.id.salesFragment, R.id.salesFragment);
                break;
            case 3:
                // Reports is a tab only on wide screens; otherwise it opens through the global
                // action.
                fragment.navigateToDestination(R.id.reportsFragment, R.id.action_global_reports);
                break;
            default:
                // kind 0 and 4: Sync is never a tab.
                fragment.navigateToDestination(R.id.syncFragment, R.id.action_global_sync);
                break;
        }
    }
}
