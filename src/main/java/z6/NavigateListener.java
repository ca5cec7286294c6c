package z6;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.taldavo.android.ui.more.MoreFragment;

/**
 * More tab entry: navigates along the given action of the nav graph.
 */
public final class NavigateListener implements View.OnClickListener {
    public final MoreFragment fragment;
    public final int actionId;

    public NavigateListener(MoreFragment fragment, int actionId) {
        this.fragment = fragment;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        NavHostFragment.findNavController(fragment).navigate(actionId);
    }
}
