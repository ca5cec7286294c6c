/*
 * Runs one cart edit on a PosViewModel chosen by kind: 0 sets a line's quantity after a stock
 * check, 1 sets one line's discount, and any other kind sets the order discount and its reason.
 * Discount edits are written first and then tested with canApplyDiscount; if refused, they are
 * rolled back and a DISCOUNT_LIMIT validation error is posted. Every path except a missing line
 * ends with publishState.
 */
package app.ui.handlers;

import app.auth.UserSession;
import app.sales2.Cart;
import app.sales2.LineItem;
import app.sales2.SaleService;
import app.result.ErrorCode;

public final class DiscountTask implements Runnable {
    /**
     * Branch selector; the four-argument constructor takes it as given, while the three-argument
     * one fixes it at 1.
     */
    public final int kind;
    public final PosViewModel cart;
    public final long value;
    public final String text;

    public DiscountTask(PosViewModel cart, long value, String text, int kind) {
        this.kind = kind;
        this.cart = cart;
        this.value = value;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                long value = this.value;
                PosViewModel viewModel = this.cart;
                String variantId = this.text;
                // Only positive quantities are checked against stock; zero or below goes straight
                // to setQuantity. A failed check posts the error and republishes the unchanged
                // state.
                if (value > 0L) {
                    SaleService saleService = viewModel.saleService;
                    app.result.ApiError stock = saleService.checkStock(variantId, value, saleService.getCurrentShift());
                    if (stock != null) {
                        viewModel.postError(stock);
                        viewModel.publishState();
                        return;
                    }
                }
                viewModel.cart.setQuantity(value, variantId);
                viewModel.publishState();
                return;
            }
            case 1: {
                PosViewModel cart = this.cart;
                LineItem line = cart.cart.findLine(this.text);
                if (line != null) {
                    long previous = line.discount;
                    long subtotal = line.lineTotal();
                    // Clamped to the range 0 to the line total: with a total of 1000, a request of
                    // 1500 becomes 1000 and a request of -5 becomes 0.
                    line.discount = Math.max(0L, Math.min(this.value, subtotal));
                    // The check runs with the new value already in place, so the saved previous
                    // value is what restores the line on refusal; with no shift, the reported
                    // limit is "0".
                    if (!cart.canApplyDiscount()) {
                        line.discount = previous;
                        UserSession shift = cart.currentShift();
                        String limit = String.valueOf(shift == null ? 0 : shift.discountLimit);
                        ErrorCode code = ErrorCode.VALIDATION;
                        cart.postError(new app.result.ApiError(code, 0, "DISCOUNT_LIMIT", null, null, limit));
                    }
                    cart.publishState();
                }
                return;
            }
            default: {
                PosViewModel cart2 = this.cart;
                Cart cart3 = cart2.cart;
                long previous2 = cart3.orderDiscount;
                String previousReason = cart3.discountReason;
                // Only the lower bound is enforced here; amount and reason are set together and
                // restored together.
                cart3.orderDiscount = Math.max(0L, this.value);
                cart3.discountReason = this.text;
                if (!cart2.canApplyDiscount()) {
                    cart3.orderDiscount = previous2;
                    cart3.discountReason = previousReason;
                    UserSession shift2 = cart2.currentShift();
                    String limit2 = String.valueOf(shift2 == null ? 0 : shift2.discountLimit);
                    ErrorCode code2 = ErrorCode.VALIDATION;
                    cart2.postError(new app.result.ApiError(code2, 0, "DISCOUNT_LIMIT", null, null, limit2));
                }
                cart2.publishState();
                return;
            }
        }
    }

    public DiscountTask(PosViewModel cart, String text, long value) {
        this.kind = 1;
        this.cart = cart;
        this.text = text;
        this.value = value;
    }
}
