package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Binding of item_cart_line, one row of the POS cart: title, detail line, line total, and the
 * quantity with its minus and plus buttons.
 */
public final class ItemCartLineBinding {
    public final LinearLayout root;
    public final TextView detail;
    public final TextView lineTotal;
    public final MaterialButton minus;
    public final MaterialButton plus;
    public final TextView quantity;
    public final TextView title;

    public ItemCartLineBinding(LinearLayout root, TextView detail, TextView lineTotal, MaterialButton minus,
            MaterialButton plus, TextView quantity, TextView title) {
        this.root = root;
        this.detail = detail;
        this.lineTotal = lineTotal;
        this.minus = minus;
        this.plus = plus;
        this.quantity = quantity;
        this.title = title;
    }
}
