package app.sales2;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * The totals of a cart, as SaleService.calculateTotals fills them. The field names do not match
 * their contents (the callers all use these names):
 * subtotal = units in the cart, saleDiscount = gross amount, tax = summed per-line discounts,
 * lineDiscount = automatic (rule) discount, items = the applied rule discounts,
 * tip = order discount, total = total discount, taxRate = tax rate in percent,
 * tendered = tax amount, change = amount due. Amounts are in minor units.
 */
public final class OrderTotals {
    public long subtotal;
    public long saleDiscount;
    public long tax;
    public long lineDiscount;
    public List items = Collections.EMPTY_LIST;
    public long tip;
    public long total;
    public BigDecimal taxRate;
    public long tendered;
    public long change;

    public OrderTotals() {
        // The rate starts at zero, never null.
        taxRate = BigDecimal.ZERO;
    }
}
