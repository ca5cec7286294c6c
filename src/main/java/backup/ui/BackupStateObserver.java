/*
 * Reacts to backup LiveData updates for the fragment, and kind chooses how each value is read.
 * Kind 0 takes a status string: while it is non-null, the button row and caption are shown and the
 * listed controls are disabled. Kind 1 unwraps a BackupResult from an Event and either restarts
 * through RestoreManager or shows a done or failed dialog. Kind 2 only refreshes the views. Other
 * kinds show an unsynced-sales warning when the count is positive.
 */
package backup.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.taldavo.android.R;
import com.taldavo.android.ui.backup.BackupFragment;

import app.security.PasswordPolicy;

import app.event.Event;

import app.db.query.RestoreManager;

public final class BackupStateObserver implements Observer {
    public final int kind;
    public final BackupFragment fragment;

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                String style = (String) value;
                // A null status means idle. For example, a working message sets busy to true,
                // which shows the row and disables all seven controls. Null hides the row and
                // enables them again.
                boolean busy = style != null;

                fragment.binding.buttonRow.setVisibility(busy ? View.VISIBLE : View.GONE);
                fragment.binding.captionText.setText(style);

                // controls are locked while a status message is shown
                View[] showStatusBox = {
                        fragment.binding.okButton,
                        fragment.binding.cancelButton,
                        fragment.binding.deleteButton,
                        fragment.binding.editButton,
                        fragment.binding.notifySwitch,
                        fragment.binding.shareButton,
                        fragment.binding.closeButton,
                };
                for (View button : showStatusBox) {
                    button.setEnabled(!busy);
                }
                return;
            case 1:
                Event show = (Event) value;
                // A null Event or null data skips the whole branch, including the refresh.
                BackupResult result = show == null ? null : (BackupResult) show.getData();

                if (result != null) {
                    if (result.restartRequired) {
                        // A restart shows no dialog, but the refresh after this if/else still
                        // runs.
                        RestoreManager.restart(fragment.requireActivity());
                    } else {
                        PasswordPolicy.showDialog(
                                fragment.U(),
                                result.success ? R.string.backup_done_title : R.string.backup_failed_title,
                                result.message);
                    }
                    fragment.refreshViews();
                }
                return;
            case 2:
                Integer cactusColor = (Integer) value;
                fragment.refreshViews();
                return;
            default:
                Integer abstractMap = (Integer) value;
                // A null count counts as 0, which hides the label. For example, a count of 3 shows
                // the label with the plural form for 3 placed inside the warning text.
                int count = abstractMap == null ? 0 : abstractMap;
                fragment.binding.valueLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                if (count > 0) {
                    fragment.binding.valueLabel.setText(fragment.u(
                            R.string.backup_unsynced_warning,
                            fragment.U().getResources().getQuantityString(
                                    R.plurals.backup_unsynced_sales,
                                    count,
                                    count)));
                }
                return;
        }
    }

    public BackupStateObserver(BackupFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
