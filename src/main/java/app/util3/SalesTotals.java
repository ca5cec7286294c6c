package app.util3;

/**
 * Headline figures of the completed sales in a period: count, gross, discounts, tax, total and items
 * sold (money in minor units), how many are not synced yet, and the first and last sale times (0
 * when there is none).
 */
public final class SalesTotals {

    public long transactions;
    public long gross;
    public long discounts;
    public long tax;
    public long total;
    public long items;
    public long unsynced;
    public long firstSale;
    public long lastSale;
}
