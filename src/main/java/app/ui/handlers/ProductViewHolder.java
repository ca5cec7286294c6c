/*
 * Keeps a product card's CustomerPickerBinding and passes its root MaterialCardView to the base
 * holder, so ProductListAdapter binds through the stored binding.
 */
package app.ui.handlers;

import com.google.android.material.card.MaterialCardView;

import app.db.query.CustomerPickerBinding;

import r1.n1_2;

/**
 * View holder for a POS product item.
 */
public final class ProductViewHolder extends n1_2 {

   public final CustomerPickerBinding binding;

   public ProductViewHolder(CustomerPickerBinding binding) {
      super((MaterialCardView) binding.root);
      this.binding = binding;
   }
}
