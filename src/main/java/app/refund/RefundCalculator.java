package app.refund;

import app.db.query.AppStateHolder;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Works out what to pay a customer back for the items they return.
 *
 * Each line's discount and tax are prorated from the sale's totals by the
 * returned quantity.
 */
public abstract class RefundCalculator {

    /**
     * Intermediate shares carry 34 significant digits, and only the stored figures are rounded to
     * cents.
     */
    public static final MathContext mathContext = MathContext.DECIMAL128;
    public static final BigDecimal hundred = BigDecimal.valueOf(100);

    /**
     * Work out the refund from what the customer brings back.
     *
     * @param saleTotals the original sale's lines and totals
     * @param returning  how many of each line the customer is returning
     * @return the refund lines and totals
     * @throws IllegalArgumentException when a line is unknown or more is returned than is left on it
     */
    public static RefundBreakdown computeRefund(AppStateHolder saleTotals,
                                                LinkedHashMap<String, Long> returning) {
        RefundBreakdown refund = new RefundBreakdown();
        for (Map.Entry<String, Long> request : returning.entrySet()) {
            // Null, zero and negative quantities are skipped, so a request with none left gives an
            // empty breakdown.
            long qty = request.getValue() == null ? 0 : request.getValue();
            if (qty <= 0) continue;
            // context is read as a map from line id to SoldLine, and entries as a tax rate in
            // percent.
            final LinkedHashMap lMap = (LinkedHashMap) saleTotals.context;
            final java.math.BigDecimal rate = (java.math.BigDecimal) saleTotals.entries;
            SoldLine sale = (SoldLine) lMap.get(request.getKey());
            // Passing this check also means sale.quantity is positive, so the share below never
            // divides by zero.
            if (sale == null || qty > sale.quantity)
                throw new IllegalArgumentException(
                        "Refund quantity above what is left on line " + request.getKey());
            // The sold gross is rounded to cents before it is prorated.
            BigDecimal soldGross = roundMoney(sale.unitPrice.multiply(BigDecimal.valueOf(sale.quantity)));
            BigDecimal soldDisc = BigDecimal.ZERO;
            // Example: soldGross 30.00, config 100 and preferences 10 give a line discount of
            // 3.00.
            if (((java.math.BigDecimal) saleTotals.config).signum() > 0 && ((java.math.BigDecimal) saleTotals.preferences).signum() > 0) {
                // The line's share of the sale's discount.
                soldDisc = soldGross.divide(((java.math.BigDecimal) saleTotals.config), mathContext).multiply(((java.math.BigDecimal) saleTotals.preferences), mathContext);
            }
            // The share of the original, by quantity.
            BigDecimal share = BigDecimal.valueOf(qty).divide(BigDecimal.valueOf(sale.quantity), mathContext);
            // Example: returning 2 of 3 gives a share of 0.666… to 34 digits, so 30.00 becomes
            // 19.99…, which rounds to 20.00 only when stored.
            BigDecimal gross = soldGross.multiply(share, mathContext);
            BigDecimal discount = soldDisc.multiply(share, mathContext);
            BigDecimal nontax = gross.subtract(discount, mathContext);
            BigDecimal tax = BigDecimal.ZERO;
            // A positive rate means percent of the net, for example 27.00 at 10 gives 2.70.
            // Otherwise graph is spread over config minus preferences: with graph 9 and base 90, a
            // net of 27 gets 2.70.
            if (((java.math.BigDecimal) saleTotals.graph).signum() > 0) {
                if (rate.signum() > 0) {
                    tax = nontax.multiply(rate, mathContext).divide(hundred, mathContext);
                } else if (((java.math.BigDecimal) saleTotals.config).signum() > 0) {
                    BigDecimal base = ((java.math.BigDecimal) saleTotals.config).subtract(((java.math.BigDecimal) saleTotals.preferences));
                    // A zero base leaves the tax at zero instead of dividing by it.
                    if (base.signum() != 0)
                        tax = ((java.math.BigDecimal) saleTotals.graph).multiply(nontax.divide(base, mathContext), mathContext);
                }
            }
            // Net and tax are added before rounding, so the total is rounded only once.
            BigDecimal rounded = nontax.add(tax);
            RefundLine refundLine = new RefundLine(sale.lineId, qty, roundMoney(gross), roundMoney(discount), roundMoney(tax), roundMoney(rounded));
            refund.lines.add(refundLine);
            refund.subtotal = refund.subtotal.add(refundLine.gross);
            refund.discount = refund.discount.add(refundLine.discount);
            refund.tax = refund.tax.add(refundLine.tax);
            refund.total = refund.total.add(refundLine.total);
        }
        // The sum is already scale 2, and this only turns an empty ZERO into 0.00.
        refund.subtotal = roundMoney(refund.subtotal);
        refund.discount = roundMoney(refund.discount);
        refund.tax = roundMoney(refund.tax);
        refund.total = roundMoney(refund.total);
        return refund;
    }

    public static BigDecimal roundMoney(BigDecimal money) {
        // Half-up to cents, so 2.675 becomes 2.68 and 2.674 becomes 2.67.
        return money.setScale(2, RoundingMode.HALF_UP);
    }
}
