package app.util3;

/**
 * A sellable variant: product_variant joined with its product and its stock level (on hand =
 * server_qty + pending_delta, 0 without a stock row). cost stays null when unknown.
 */
public final class Discount {

    public String id;
    public String productId;
    public String productServerId;
    public String productName;
    public String productSku;
    public String category;
    public String brand;
    public String status;
    public String variantKey;
    public String name;
    public String sku;
    public String attributes;
    public long price;
    public Long cost;
    public boolean active;
    public long stock;
}
