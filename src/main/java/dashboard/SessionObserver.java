package dashboard;

import androidx.lifecycle.Observer;

import app.auth.UserSession;

import com.taldavo.android.ui.home.HomeFragment;

/**
 * Feeds the attention card counts: kind 0 entries waiting to upload, 1 failed or blocked entries,
 * 2 variants at or below their low-stock threshold. The session is the one HomeFragment read
 * when the view was created.
 */
public final class SessionObserver implements Observer {
    public final HomeFragment fragment;
    public final UserSession session;
    public final int kind;

    public SessionObserver(HomeFragment fragment, UserSession session, int kind) {
        this.fragment = fragment;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        // A null count is treated as 0.
        int count = value == null ? 0 : ((Integer) value).intValue();
        switch (kind) {
            case 0:
                fragment.waitingCount = count;
                break;
            case 1:
                fragment.problemCount = count;
                break;
            default:
                fragment.lowStockCount = count;
                break;
        }
        fragment.updateAttention(session);
    }
}
