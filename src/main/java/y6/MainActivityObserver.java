package y6;

import android.content.Intent;

import androidx.lifecycle.Observer;

import app.auth.UserSession;

import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.main.MainActivity;

import network.NetworkState;

/**
 * MainActivity observers. kind 0 connectivity (NetworkState), 1 sync entries waiting to upload, 2
 * failed or blocked entries (both Integer counts), 3 a setting changed, 4 the signed-in session.
 */
public final class MainActivityObserver implements Observer {
    public final MainActivity activity;
    public final int kind;

    public MainActivityObserver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.connectivityStatus = (NetworkState) value;
                activity.updateConnectivityChip();
                break;
            case 1:
                // A null count is treated as 0.
                activity.pendingSyncCount = value == null ? 0 : ((Integer) value).intValue();
                activity.updateConnectivityChip();
                break;
            case 2:
                activity.failedSyncCount = value == null ? 0 : ((Integer) value).intValue();
                activity.updateConnectivityChip();
                break;
            case 3:
                activity.updateConnectivityChip();
                break;
            default: {
                UserSession session = (UserSession) value;
                if (session == null) {
                    // Signed out or locked elsewhere: back to the sign-in screen.
                    Intent intent = new Intent(activity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // The same user with refreshed details, e.g. after editing their own name.
                    activity.binding.toolbar.setSubtitle(session.getDisplayName());
                }
                break;
            }
        }
    }
}
