package model;

/** A row of the payment table; fields follow its columns in order. */
public final class ProgressRecord {
    public String id = "";
    public String saleId = "";
    public String method = "";
    public long amount;
    public long tendered;
    public long changeDue;
    public String reference;
    public long createdAt;
}
