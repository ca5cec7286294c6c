/*
 * Immutable charge record holding a code, a description, an amount and a count.
 */
package app.sales2;

public final class ChargeEntry {
    public final String code;
    public final String description;
    public final long amount;
    public final long count;

    public ChargeEntry(long amount, long count, String code, String description) {
        this.code = code;
        // A null description is stored as an empty string, so readers need no null check.
        this.description = description == null ? "" : description;
        this.amount = amount;
        this.count = count;
    }
}
