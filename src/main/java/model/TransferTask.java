package model;

/** A row of the refund table; fields follow its columns in order. */
public final class TransferTask {
    public String id = "";
    public String refundNo = "";
    public String saleId = "";
    public String receiptNo = "";
    public String reason = "";
    public String reasonDetails;
    public String method = "";
    public long subtotal;
    public long discountReversed;
    public long taxReversed;
    public long total;
    /**
     * decimals starts at 2 and syncState at "PENDING".
     */
    public int decimals = 2;
    public String currencySymbol = "";
    public long itemCount;
    public String userId = "";
    public String userName = "";
    public String userUsername = "";
    public String approvedById;
    public String approvedByName;
    public String syncState = "PENDING";
    public String serverId;
    public String serverStatus;
    /**
     * serverTotal is a boxed Long, so it may be null, and unboxing null throws.
     */
    public Long serverTotal;
    public String syncError;
    public long syncedAt;
    public long createdAt;
    public long updatedAt;
}
