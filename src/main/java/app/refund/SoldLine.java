package app.refund;

import java.math.BigDecimal;

/** A sale line's unit price and quantity, as used to work out a refund. */
public final class SoldLine {
    public final String lineId;
    public final BigDecimal unitPrice;
    /**
     * Caps the quantity computeRefund accepts for this line and is the divisor of its per-quantity
     * share.
     */
    public long quantity;

    public SoldLine(String lineId, BigDecimal unitPrice, long quantity) {
        this.lineId = lineId;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
    }
}
