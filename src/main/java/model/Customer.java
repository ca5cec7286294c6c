package model;

/** A row of the customer table; fields follow its columns in order. */
public final class Customer {
    public String id = "";
    public String serverId;
    public String code = "";
    public String name = "";
    public String phone = "";
    public String email = "";
    public String address = "";
    public String taxId = "";
    public String membershipTier = "";
    public long loyaltyPoints;
    public boolean active;
    public String syncState = "";
    public String syncError;
    public long serverUpdatedAt;
    public long createdAt;
    public long updatedAt;
}
