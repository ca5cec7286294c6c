package app.customers;

import androidx.annotation.NonNull;

import model.Customer;

/** Called when a customer in the list is tapped. */
public interface CustomerSelectListener {

    /**
     * Implemented by the picker, which returns the id, and by the customers screen.
     */
    void onCustomerSelected(@NonNull Customer customer);
}
