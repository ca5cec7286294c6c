package app.sales2;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public final class OrderTotals {
    public long subtotal;
    public long lineDiscount;
    public long manualDiscount;
    /**
     * Starts as the shared immutable empty list.
     */
    public List appliedDiscounts = Collections.EMPTY_LIST;
    public long automaticDiscount;
    public long discountTotal;
    public BigDecimal taxRate;
    public long taxableAmount;
    public long taxAmount;
    public long total;

    public OrderTotals() {
        // The rate starts at zero, never null.
        taxRate = BigDecimal.ZERO;
    }
}
