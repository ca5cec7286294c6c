package model;

/** A row of the product_variant table; fields follow its columns in order. */
public final class ProductVariant {
    public String id = "";
    public String productId = "";
    public String serverId;
    public String variantKey = "";
    public String name = "";
    public String sku = "";
    public String attributes = "";
    public long price;
    public Long compareAt;
    public Long cost;
    public int threshold;
    public boolean active;
    public int sortOrder;
}
