/*
 * Shows queue state on two screens: kind 0 writes the queue counts to the sync screen, kind 1
 * reflects whether a sync is running, and any other kind writes the audit log's upload line from a
 * pending count. enabled is fixed at construction, so reflecting a change in backend use needs a
 * new observer.
 */
package app.sync;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.parcel.BaseFragment;

import com.taldavo.android.R;
import com.taldavo.android.ui.sync.SyncFragment;
import com.taldavo.android.ui.users.AuditLogFragment;

/**
 * Updates the sync and audit log screens; enabled tells whether the backend may be used.
 */
public final class SyncStateObserver implements Observer {

    public final int kind;
    public final BaseFragment target;
    public final boolean enabled;

    public SyncStateObserver(BaseFragment target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> {
                SyncFragment fragment = (SyncFragment) target;
                SyncCounts stats = (SyncCounts) value;
                // The counts are stored on the fragment before updateState runs at the end of this
                // branch.
                fragment.queueStats = stats;

                fragment.binding.pendingCountView.setText(String.valueOf(stats.pendingCount));
                fragment.binding.problemCountView.setText(String.valueOf(stats.problemCount));
                fragment.binding.failedCountView.setText(String.valueOf(stats.failedCount));
                fragment.binding.syncedCountView.setText(String.valueOf(stats.syncedCount));
                // Retrying failed records needs the backend enabled and at least one failure.
                fragment.binding.retryFailed.setEnabled(enabled && stats.failedCount > 0);
                fragment.updateState();
            }
            case 1 -> {
                SyncFragment fragment = (SyncFragment) target;
                Boolean running = (Boolean) value;
                // A null value counts as not syncing.
                boolean syncing = fragment.isSyncing = Boolean.TRUE.equals(running);
                fragment.binding.syncNow.setEnabled(enabled && !syncing);
                // Both sync buttons stay disabled while a sync runs or when the backend is off.
                fragment.binding.fullResync.setEnabled(enabled && !fragment.isSyncing);
                fragment.updateState();
            }
            default -> {
                AuditLogFragment fragment = (AuditLogFragment) target;
                Integer pending = (Integer) value;
                int value_ = pending == null ? 0 : pending;
                TextView status = (TextView) fragment.binding.uploadStatusView;
                String state;
                // Offline mode wins over the count: with 4 pending and the backend disabled, the
                // offline text shows, while enabled with 4 shows the plural form for 4.
                if (!enabled) {
                    state = fragment.getString(R.string.audit_offline_only);
                } else if (value_ == 0) {
                    state = fragment.getString(R.string.audit_all_uploaded);
                } else {
                    state = fragment.getResources().getQuantityString(R.plurals.audit_waiting_upload, value_, Integer.valueOf(value_));
                }
                status.setText(state);
            }
        }
    }
}
