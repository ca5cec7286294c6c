/*
 * Holds the cart-row binding and hands its root LinearLayout to the superclass as the row view for
 * CartAdapter.
 */
package app.ui.handlers;

import android.widget.LinearLayout;

import app.databinding.ItemCartLineBinding;

import r1.n1_2;

public final class CartLineViewHolder extends n1_2 {

    public final ItemCartLineBinding binding;

    public CartLineViewHolder(ItemCartLineBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }

}
