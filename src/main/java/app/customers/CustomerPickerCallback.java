/*
 * Turns a choice in the picker into a "customer_picked" fragment result for the picker's parent,
 * then dismisses the picker. It handles both a tap on a listed customer and a fragment result that
 * carries an "id".
 */
package app.customers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import androidx.fragment.app.FragmentResultListener;

import model.Customer;

public final class CustomerPickerCallback implements CustomerSelectListener, FragmentResultListener {

    @NonNull public final CustomerPickerDialog fragment;

    public CustomerPickerCallback(@NonNull CustomerPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCustomerSelected(@NonNull Customer customer) {
        String id = customer.id;
        Bundle result = new Bundle();
        result.putString("id", id);
        CustomerPickerDialog picker = fragment;
        // The result is set on the parent fragment manager before dismiss, so the fragment that
        // opened the picker receives the id.
        picker.getParentFragmentManager().setFragmentResult("customer_picked", result);
        picker.dismiss();
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        String id = result.getString("id");
        // A result without an "id" is ignored, and the picker stays open.
        if (id != null) {
            Bundle picked = new Bundle();
            picked.putString("id", id);
            CustomerPickerDialog picker = fragment;
            picker.getParentFragmentManager().setFragmentResult("customer_picked", picked);
            picker.dismiss();
        }
    }
}
