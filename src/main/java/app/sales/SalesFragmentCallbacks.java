/*
 * Receives sale-list events from the sales screen. Taps open the sale's detail. Date-range and
 * single-value filter picks update the fragment's label and replace the view model's filter with a
 * copy that changes only the chosen fields. `kind` decides which filter slot `onFilterSelected`
 * writes.
 */
package app.sales;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import app.filters.DateRangeListener;
import app.sales2.UsageLimit;
import model.Transaction;

import com.taldavo.android.R;
import com.taldavo.android.ui.sales.SalesFragment;

public final class SalesFragmentCallbacks
    implements SaleClickListener, DateRangeListener {
    public final int kind;
    public final SalesFragment fragment;

    public SalesFragmentCallbacks(final SalesFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(long s, long e, String label) {
		fragment.dateFilterLabel = label;
		SalesViewModel vm = fragment.viewModel;
		UsageLimit c = vm.getFilter();
		// The filter is never mutated; a new one is built with the range in the second and third
		// positions and every other field copied.
		vm.setFilter(new UsageLimit(c.name, s, e,
			c.startTime, c.endTime, c.scope));
    }

    @Override
    public void onSaleClick(Transaction sale) {
        Bundle args = new Bundle();
        args.putString("saleId", sale.key);
        NavHostFragment.findNavController(fragment)
            .navigate(R.id.action_sales_to_detail, args, null);
    }

    /**
     * Kind 2 puts the value in the fourth position (read back as `startTime`); any other kind puts
     * it in the fifth (`endTime`). Each sets its own label field.
     */
    public void onFilterSelected(String value, String label) {
        switch (kind) {
		case 2 -> {
			fragment.userFilterLabel = label;
			SalesViewModel vm = fragment.viewModel;
			UsageLimit c = vm.getFilter();
			vm.setFilter(new UsageLimit(c.name, c.minCount, c.maxCount,
				value, c.endTime, c.scope));
		}
		default -> {
			fragment.paymentFilterLabel = label;
			SalesViewModel vm = fragment.viewModel;
			UsageLimit c = vm.getFilter();
			vm.setFilter(new UsageLimit(c.name, c.minCount, c.maxCount,
				c.startTime, value, c.scope));
		}
		}
    }
}
