/*
 * Handles the three buttons on a sale's detail screen, chosen by `action`. Action 0 navigates to
 * the refund flow with the sale id. Action 1 starts a background `SaleDetailTask` that renders the
 * receipt and then posts the preview. Any other value prints the receipt through the fragment.
 */
package app.sales;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.sales.SaleDetailFragment;

import java.util.concurrent.ExecutorService;

import core.AppContainer;

public final class SaleDetailClickListener implements View.OnClickListener {
    public final int action;
    public final String saleId;
    public final SaleDetailFragment fragment;

    public SaleDetailClickListener(final SaleDetailFragment fragment,
                                   final String saleId, final int action) {
        this.action = action;
        this.fragment = fragment;
        this.saleId = saleId;
    }

	@Override
    public void onClick(final View v) {
        switch (action) {
			case 0 -> {
            	Bundle args = new Bundle();
            	args.putString("saleId", saleId);
            	// The refund destination reads the sale from the `saleId` argument.
            	NavHostFragment.findNavController(fragment).navigate(R.id.action_sale_to_refund, args, null);
			}
			case 1 -> {
            	Context context = fragment.requireContext();
				// The container comes from the application object, so the fragment must be
				// attached when clicked; `requireContext` throws otherwise.
				AppContainer container =
					((PosApp) context.getApplicationContext()).components;
				((ExecutorService) container.executors.background).execute(new SaleDetailTask(
					fragment, container, saleId, 1));
			}
			// Covers every action other than 0 and 1.
			default -> fragment.printReceipt(saleId);
		}
    }
}
