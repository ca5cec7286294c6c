package screens;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.sales.SalesFragment;

import java.util.concurrent.Executor;

import app.sales.SalesFragmentCallbacks;
import app.sales.SalesLoadTask;
import app.sales.SalesViewModel;
import app.sales2.UsageLimit;
import app.ui.handlers.ChoiceDialogListener;
import app.util.DatabaseUtils;

import core.AppContainer;

/**
 * Sales filter chips. kind 0 date range, 1 cashier, 2 payment method, 3 status group, 4 clear.
 */
public final class SalesChipListener implements View.OnClickListener {
    /**
     * Status filter values in dialog order; "" is every status.
     */
    public static final String[] STATUS_CODES = { "", "SYNCED", "PENDING", "FAILED" };

    public final SalesFragment fragment;
    public final int kind;

    public SalesChipListener(SalesFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        SalesFragment fragment = this.fragment;
        SalesViewModel viewModel = fragment.viewModel;
        // A click toggles a chip's checked state; the chips always show the current filter.
        fragment.updateFilterChips(viewModel.currentFilter());
        switch (kind) {
            case 0:
                DatabaseUtils.showDateRangePicker(fragment, R.string.sales_filter_date, true,
                    new SalesFragmentCallbacks(fragment, 0));
                break;
            case 1:
            case 2: {
                // The options are read off the main thread; SalesListDelivery opens the dialog.
                AppContainer container = viewModel.container;
                // Load kind 1 reads the cashiers and kind 0 the payment methods.
                ((Executor) container.executors.diskIo).execute(new SalesLoadTask(fragment, container,
                    kind == 1 ? 1 : 0));
                break;
            }
            case 3: {
                String[] labels = {
                    fragment.getString(R.string.sales_filter_status),
                    fragment.getString(R.string.sales_status_synced),
                    fragment.getString(R.string.sales_status_pending),
                    fragment.getString(R.string.sales_status_failed)
                };
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setTitle(R.string.sales_filter_status);
                // The listener puts the chosen status code, not its label, into the filter.
                builder.setItems(labels, new ChoiceDialogListener(fragment, STATUS_CODES, 6));
                builder.show();
                break;
            }
            default: {
                // Clears the date, cashier, payment and status filters; the search text stays and a
                // restricted user stays on their own sales.
                fragment.dateFilterLabel = null;
                fragment.userFilterLabel = null;
                fragment.paymentFilterLabel = null;
                UsageLimit current = viewModel.currentFilter();
                viewModel.setFilter(new UsageLimit(current.name, 0L, Long.MAX_VALUE, viewModel.lockedUserId,
                    null, ""));
                break;
            }
        }
    }
}
