package z6;

import android.view.View;

import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.more.MoreFragment;

/**
 * More tab account entries: kind 0 changes the own password, 1 signs out. Both run through the
 * host MainActivity, the same as its toolbar menu.
 */
public final class AccountActionListener implements View.OnClickListener {
    public final MoreFragment fragment;
    public final int kind;

    public AccountActionListener(MoreFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = (MainActivity) fragment.requireActivity();
        if (kind == 0)
            activity.showChangePasswordDialog();
        else
            activity.confirmSignOut();
    }
}
