package app.util3;

/**
 * A row of the product search: the product with the count, price range and summed stock of its
 * active variants.
 */
public final class ProductRow {

    public String id;
    public String name;
    public String sku;
    public String brand = "";
    public String category;
    public String status;
    public String syncState;
    public String syncError;
    public int variantCount;
    public long minPrice;
    public long maxPrice;
    public long stock;
}
