/*
 * Row holder keeping the inflated user-row binding and passing its root view to the base holder.
 */
package app.users;

import androidx.annotation.NonNull;

import app.ui.binding.UserItemBinding;
import list.ItemHolderBase;

public final class UserItemHolder extends ItemHolderBase {

    public final UserItemBinding binding;

    public UserItemHolder(@NonNull UserItemBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
