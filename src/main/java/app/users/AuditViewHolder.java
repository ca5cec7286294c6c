/*
 * Keeps a row's UserItemBinding so binding code reaches its views without looking them up again.
 */
package app.users;

import app.ui.binding.UserItemBinding;
import r1.n1_2;

public final class AuditViewHolder extends n1_2 {
    public final UserItemBinding binding;

    public AuditViewHolder(UserItemBinding binding){
        super(binding.rootView);
        this.binding=binding;
    }
}
