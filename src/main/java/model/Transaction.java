/*
 * Mutable transaction row that groups identity, money, terminal and batch, processing state and
 * timestamps. Defaults are not all consistent with each other: status starts COMPLETED while state
 * starts PENDING, retries is 2, payloadJson is "[]" and amountText is "0".
 */
package model;

public final class Transaction {

    public String key = "";

    public String name = "";
    public String status = "COMPLETED";
    public String note = "";
    public String location = "";
    public String owner = "";
    public String channel = "";
    public String customerId;

    /**
     * Amounts are whole long values; currency is a separate string, so no unit is fixed here.
     */
    public long amount;
    public long fee;
    public long tip;
    public long refundedAmount;
    public String currency = "";

    public String description = "";
    public String receiptId;
    public String authCode;
    public String failureReason;

    public String merchantId = "";
    public long terminalId;
    public long batchId;

    public String state = "PENDING";
    public int retries = 2;
    public String payloadJson = "[]";

    public String amountText = "0";
    public String sourceUrl;
    public String sourceRef;

    public String memo;

    public int itemCount;

    public long clientTimestamp;
    public long serverTimestamp;
    /**
     * Boxed, so null can mean unset, and unboxing null throws.
     */
    public Long expiresAt;
    public long voidedAt;
    public long settledAt;

    public long createdAt;
    public long startedAt;
    public long updatedAt;
    public long finishedAt;
    /** print_count of the sale. */
    public int attempts;
}
