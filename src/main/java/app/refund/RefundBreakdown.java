/*
 * Mutable result that RefundCalculator fills: it appends each priced line and adds that line's
 * amounts to the four running totals, which all start at zero.
 */
package app.refund;

import java.math.BigDecimal;
import java.util.ArrayList;

/** The whole refund: its lines and totals. */
public final class RefundBreakdown {
    public final ArrayList<RefundLine> lines = new ArrayList<>();
    public BigDecimal subtotal = BigDecimal.ZERO;
    public BigDecimal discount = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal total = BigDecimal.ZERO;
}
