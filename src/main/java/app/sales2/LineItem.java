/*
 * Mutable cart line holding one variant's catalogue data, unit price, quantity and discount.
 * fromCart copies a catalogue entry into a new line with quantity and discount at zero. Cart then
 * sets the quantity and keeps the discount within lineTotal.
 */
package app.sales2;

import app.util3.Discount;

public final class LineItem {

    public String variantId     = "";
    public String productId     = "";
    public String productServerId;
    public String variantServerKey;
    public String sku           = "";
    public String variantSku    = "";
    public String name          = "";
    public String variantName   = "";
    public String attributes    = "{}";
    public String category      = "";
    public String brand         = "";
    public long unitPrice;
    public long quantity;
    public long discount;

    /**
     * Plain long product of unit price and quantity before any discount, for example 250 × 4 =
     * 1000.
     */
    public final long lineTotal() { return unitPrice * quantity; }

    public final String displayName() {
        // Shows only the name when the variant name is empty or repeats the name ignoring case:
        // Shirt with Red gives Shirt · Red, while Shirt with shirt gives Shirt.
        if (variantName.isEmpty() || variantName.equalsIgnoreCase(name)) return name;
        return name + " · " + variantName;
    }

    public static LineItem fromCart(Discount p) {
        LineItem it = new LineItem();
        it.variantId         = p.id;
        it.productId         = p.productId;
        it.productServerId   = p.productServerId;
        // The variant key is kept only when the entry has a server product id; otherwise it is
        // null.
        it.variantServerKey  = p.productServerId != null ? p.variantKey : null;
        it.sku               = p.productSku;
        it.variantSku        = p.sku;
        it.name              = p.productName;
        it.variantName       = p.name;
        it.attributes        = p.attributes;
        it.category          = p.category;
        it.brand             = p.brand;
        it.unitPrice         = p.price;
        return it;
    }
}
