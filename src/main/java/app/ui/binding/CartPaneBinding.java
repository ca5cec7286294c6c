/*
 * Gives the register's cart pane its views as named final fields, so code can reach each one
 * directly instead of looking it up by id. The constructor only stores its arguments, so any
 * argument passed as null stays null in its field.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

/**
 * View binding of the register's cart pane (the cartPane include of fragment_pos): the lines, the
 * customer chip, the totals rows and the clear, hold, held sales, discount and pay buttons.
 */
public final class CartPaneBinding {
    public final LinearLayout root;
    public final TextView autoDiscountLabel;
    /**
     * The row holding the automatic discount's label and value, which are kept as separate fields
     * so each can be set without searching the row.
     */
    public final LinearLayout autoDiscountRow;
    public final TextView autoDiscountValue;
    /**
     * The empty-cart text is a separate view from the list of lines.
     */
    public final TextView cartEmpty;
    public final RecyclerView cartList;
    public final TextView cartTitle;
    public final MaterialButton clearButton;
    public final Chip customerChip;
    public final MaterialButton discountButton;
    public final MaterialButton heldButton;
    public final MaterialButton holdButton;
    /**
     * The manual discount row has only a value field here; unlike the automatic row, it has no
     * label field.
     */
    public final LinearLayout manualDiscountRow;
    public final TextView manualDiscountValue;
    public final MaterialButton payButton;
    /**
     * Subtotal, tax and total are separate text views, and tax also has its own label.
     */
    public final TextView subtotalValue;
    public final TextView taxLabel;
    public final TextView taxValue;
    public final TextView totalValue;

    /**
     * After root, the parameters follow the alphabetical order of the fields. Several share a
     * type: five MaterialButtons, several TextViews and two LinearLayout rows. Passing two of them
     * in the wrong order still compiles but binds the wrong view to a field.
     */
    public CartPaneBinding(LinearLayout root, TextView autoDiscountLabel, LinearLayout autoDiscountRow,
            TextView autoDiscountValue, TextView cartEmpty, RecyclerView cartList, TextView cartTitle,
            MaterialButton clearButton, Chip customerChip, MaterialButton discountButton, MaterialButton heldButton,
            MaterialButton holdButton, LinearLayout manualDiscountRow, TextView manualDiscountValue,
            MaterialButton payButton, TextView subtotalValue, TextView taxLabel, TextView taxValue,
            TextView totalValue) {
        this.root = root;
        this.autoDiscountLabel = autoDiscountLabel;
        this.autoDiscountRow = autoDiscountRow;
        this.autoDiscountValue = autoDiscountValue;
        this.cartEmpty = cartEmpty;
        this.cartList = cartList;
        this.cartTitle = cartTitle;
        this.clearButton = clearButton;
        this.customerChip = customerChip;
        this.discountButton = discountButton;
        this.heldButton = heldButton;
        this.holdButton = holdButton;
        this.manualDiscountRow = manualDiscountRow;
        this.manualDiscountValue = manualDiscountValue;
        this.payButton = payButton;
        this.subtotalValue = subtotalValue;
        this.taxLabel = taxLabel;
        this.taxValue = taxValue;
        this.totalValue = totalValue;
    }
}
