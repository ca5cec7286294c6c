/*
 * Connects the customers screen to the edit dialog. Selecting a customer opens CustomerEditDialog
 * with the customer's id under "id". Any fragment result shows the saved-customer message on the
 * fragment's binding.owner, which is cast to CoordinatorLayout.
 */
package app.customers;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import notice.ClickTargetFragment;
import androidx.fragment.app.FragmentResultListener;

import com.taldavo.android.R;
import com.taldavo.android.ui.customers.CustomersFragment;

import model.Customer;

/**
 * Callbacks of the customers screen: tapping a customer opens it, and a
 * saved customer confirms on the snackbar.
 */
public final class CustomerEditOpener implements CustomerSelectListener, FragmentResultListener {

    @NonNull public final CustomersFragment fragment;

    public CustomerEditOpener(@NonNull CustomersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCustomerSelected(@NonNull Customer customer) {
        String id = customer.id;
        CustomerEditDialog dialog = new CustomerEditDialog();
        Bundle args = new Bundle();
        args.putString("id", id);
        dialog.setArguments(args);
        // The dialog is shown through the screen's child fragment manager under the tag
        // "customer_edit"; because an id is set, it loads that customer and never shows the add
        // title.
        dialog.show(fragment.getChildFragmentManager(), "customer_edit");
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // The request key and bundle are ignored, so every result shows the same saved message.
        ClickTargetFragment.make((CoordinatorLayout) fragment.binding.owner, R.string.customer_saved, -1)
                .show();
    }
}
