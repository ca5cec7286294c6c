/*
 * Immutable reference to a cart variant, with an amount and a label.
 */
package app.sales2;

public final class ItemRef {
    public final String variantId;
    public final long amount;
    public final String label;

    public ItemRef(long amount, String variantId, String label) {
        this.variantId = variantId;
        this.amount = amount;
        this.label = label;
    }
}
