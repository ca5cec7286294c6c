/*
 * Holds one variant row's card and its inputs as named final fields. Each input is paired with its
 * TextInputLayout so a field error can be set on the layout. The constructor only stores its
 * arguments, renaming three of them on the way.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of view_variant_row, one variant in the product editor. The card's tag holds the
 * id of an existing variant.
 */
public final class ProductLineView {
    public final MaterialCardView root;
    public final TextInputEditText costInput;
    public final TextInputLayout costLayout;
    /**
     * A layout grouping the variant's identifying inputs, kept separate from the price, cost and
     * quantity inputs.
     */
    public final LinearLayout identity;
    public final TextInputEditText priceInput;
    public final TextInputLayout priceLayout;
    public final TextInputEditText quantityInput;
    public final TextInputLayout quantityLayout;
    /**
     * Remove button for this one row.
     */
    public final Button remove;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextInputEditText skuInput;
    public final TextInputLayout skuLayout;

    /**
     * Parameter names follow the layout. variantName, variantNameLayout, variantSku and
     * variantSkuLayout are stored as nameInput, nameLayout, skuInput and skuLayout. Many
     * parameters are TextInputEditText or TextInputLayout, so a swapped order still compiles.
     */
    public ProductLineView(MaterialCardView root, TextInputEditText cost, TextInputLayout costLayout,
            LinearLayout identity, TextInputEditText price, TextInputLayout priceLayout, TextInputEditText quantity,
            TextInputLayout quantityLayout, Button remove, TextInputEditText variantName,
            TextInputLayout variantNameLayout, TextInputEditText variantSku, TextInputLayout variantSkuLayout) {
        this.root = root;
        this.costInput = cost;
        this.costLayout = costLayout;
        this.identity = identity;
        this.priceInput = price;
        this.priceLayout = priceLayout;
        this.quantityInput = quantity;
        this.quantityLayout = quantityLayout;
        this.remove = remove;
        this.nameInput = variantName;
        this.nameLayout = variantNameLayout;
        this.skuInput = variantSku;
        this.skuLayout = variantSkuLayout;
    }
}
