/*
 * Keeps a row's UserItemBinding with its view holder, so CustomerAdapter can fill the row's views
 * without looking them up again.
 */
package app.customers;

import androidx.annotation.NonNull;

import app.recycler.BaseViewHolder;
import app.ui.binding.UserItemBinding;

public final class CustomerViewHolder extends BaseViewHolder {

    @NonNull public final UserItemBinding binding;

    public CustomerViewHolder(@NonNull UserItemBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
