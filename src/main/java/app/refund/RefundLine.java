/*
 * Immutable per-line result of RefundCalculator, holding the refunded quantity and its gross,
 * discount, tax and total, each rounded there to two decimals; RefundTask copies these into stored
 * refund entries.
 */
package app.refund;

import java.math.BigDecimal;

/** Refund figures for one line. */
public final class RefundLine {
    /** The sale line this refunds against. */
    public final String lineId;
    public final long quantity;
    public final BigDecimal gross;
    public final BigDecimal discount;
    public final BigDecimal tax;
    public final BigDecimal total;

    public RefundLine(String lineId, long quantity, BigDecimal gross, BigDecimal discount, BigDecimal tax, BigDecimal total) {
        this.lineId = lineId;
        this.quantity = quantity;
        this.gross = gross;
        this.discount = discount;
        this.tax = tax;
        this.total = total;
    }
}
