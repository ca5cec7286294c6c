/*
 * Row holder that UserListAdapter creates for each user row and casts back to when binding,
 * keeping the row's binding.
 */
package app.users;

import androidx.annotation.NonNull;

import app.ui.binding.UserItemBinding;
import list.ItemHolderBase;

public final class UserItemViewHolder extends ItemHolderBase {

    public final UserItemBinding binding;

    public UserItemViewHolder(@NonNull UserItemBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
