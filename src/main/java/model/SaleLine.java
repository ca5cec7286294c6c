/*
 * Plain data row for one line of a sale: its position, the product and variant identity with
 * descriptive text, and its quantity and money figures held as whole numbers.
 */
package model;

/** A row of the sale_line table; fields follow its columns in order. */
public final class SaleLine {
    public String id = "";
    public String saleId = "";
    public int lineNo;
    public String productId = "";
    public String variantId = "";
    /**
     * These two server ids are the only String fields here that start as null; every other String
     * starts empty.
     */
    public String serverProductId;
    public String serverVariantId;
    public String sku = "";
    public String variantSku = "";
    public String name = "";
    public String variantName = "";
    public String attributes = "";
    public String category = "";
    public String subcategory = "";
    public String brand = "";
    /**
     * Quantities and amounts are long, so no fractional values are held.
     */
    public long quantity;
    public long unitPrice;
    public long discount;
    public long lineTotal;
    public long refundedQty;
}
