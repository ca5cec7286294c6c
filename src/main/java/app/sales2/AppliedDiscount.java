/*
 * Immutable record of one discount applied to a sale, holding its code, label, amount and
 * combinable flag.
 */
package app.sales2;

public final class AppliedDiscount {
    public final String code;
    public final String label;
    public final long amount;
    public final boolean combinable;

    public AppliedDiscount(String code, String label, long amount, boolean combinable) {
        this.code = code;
        this.label = label;
        this.amount = amount;
        this.combinable = combinable;
    }
}
