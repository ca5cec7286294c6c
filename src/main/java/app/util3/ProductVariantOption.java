package app.util3;

/**
 * One row of a grouped report or stock list: a code and its label, then count, quantity, amount,
 * discount and tax of the group (money in minor units), and one extra figure that depends on the
 * query.
 */
public final class ProductVariantOption {

    public String code;
    public String label;
    public long count;
    public long qty;
    public long amount;
    public long discount;
    public long tax;
    public long extra;
}
