package model;

/** A row of the refund_line table; fields follow its columns in order. */
public final class Entry {
    public String id = "";
    public String refundId = "";
    public String saleLineId = "";
    public int lineNo;
    public String variantId = "";
    public String sku = "";
    public String name = "";
    public long quantity;
    public long unitPrice;
    public long originalTotal;
    public long discountReversed;
    public long taxReversed;
    public long amount;
}
