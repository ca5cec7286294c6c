package model;

/** A row of the stock_adjustment table; fields follow its columns in order. */
public final class StockAdjustmentEntry {
    public String id = "";
    public String productId = "";
    public String variantId = "";
    public String productName = "";
    public String sku = "";
    public String kind = "";
    public long delta;
    public long beforeQty;
    public String reason = "";
    public String note;
    public String userId = "";
    public String userName = "";
    public String syncState = "";
    public String syncError;
    public long serverAfter;
    public long createdAt;
    public long updatedAt;
}
