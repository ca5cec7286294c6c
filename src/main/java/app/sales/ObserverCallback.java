package app.sales;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.sales2.UsageLimit;
import app.session.AuditFilter;
import app.sync.SyncTask;
import app.sync.SyncViewModel;
import app.users.RecordsAdapter;

import startup.StartupModel;

import com.taldavo.android.R;
import com.taldavo.android.ui.customers.CustomersFragment;
import com.taldavo.android.ui.sales.SalesFragment;
import com.taldavo.android.ui.startup.StartupActivity;
import com.taldavo.android.ui.users.AuditLogFragment;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * One observer class for several screens; kind selects the screen and the type of target.
 * 0 SalesFragment: the filter (UsageLimit) drives the chips. 1 StartupActivity: where startup
 * ended (StartupModel.Outcome). 2 SyncViewModel: the sync queue's
 * problem entries. 3 AuditLogFragment: the same for the
 * audit filter. 4 the roles list adapter: the role rows. 7 CustomersFragment: the number of
 * customers in the status line.
 */
public final class ObserverCallback implements Observer {
    public final int kind;
    public final Object target;

    public ObserverCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                // A null filter is never posted; the view model always holds one once set up.
                if (value != null)
                    ((SalesFragment) target).updateFilterChips((UsageLimit) value);
                break;
            case 1: {
                // Where startup ended: open the next screen, or show the error with its actions.
                StartupActivity activity = (StartupActivity) target;
                StartupModel.Outcome outcome = (StartupModel.Outcome) value;
                if (outcome == null || activity.isFinishing())
                    return;
                if (outcome.target != null) {
                    activity.startActivity(new Intent(activity, outcome.target));
                    activity.finish();
                } else {
                    activity.messageResId = outcome.errorRes;
                    activity.showMessage(null);
                }
                break;
            }
            case 2: {
                // The sync queue's failed or blocked entries changed: the problem list is rebuilt
                // off the main thread, with a description and retry flag per entry.
                SyncViewModel viewModel = (SyncViewModel) target;
                ((Executor) viewModel.getContainer().executors.io).execute(new SyncTask(viewModel, 1));
                break;
            }
            case 3:
                if (value != null)
                    ((AuditLogFragment) target).updateFilterChips((AuditFilter) value);
                break;
            case 4:
                ((RecordsAdapter) target).submitList((List) value);
                break;
            default: {
                CustomersFragment fragment = (CustomersFragment) target;
                if (fragment.binding == null)
                    return;
                // A null count reads as 0.
                int count = value == null ? 0 : ((Integer) value).intValue();
                ((TextView) fragment.binding.clock).setText(fragment.getResources()
                    .getQuantityString(R.plurals.customers_count, count, count));
                break;
            }
        }
    }
}
