/*
 * Immutable result of PosViewModel.publishState: a copy of the cart, its totals, and in changeDue
 * the session's discount allowance or 0.
 */
package app.ui.handlers;

import androidx.annotation.NonNull;

import app.sales2.Cart;
import app.sales2.OrderTotals;

public final class CartSnapshot {

    public final Cart cart;
    public final OrderTotals totals;
    public final long changeDue;

    public CartSnapshot(@NonNull Cart cart, @NonNull OrderTotals totals, long changeDue) {
        this.cart = cart;
        this.totals = totals;
        this.changeDue = changeDue;
    }

}
