package model;

/** A row of the code_lookup table; fields follow its columns in order. */
public final class CodeLookup {
    public String code = "";
    public String productId = "";
    public String variantId = "";

    public CodeLookup() {
    }

    /** A lookup of code to a product, and to one of its variants ("" for the product itself). */
    public CodeLookup(String code, String productId, String variantId) {
        this.code = code;
        this.productId = productId;
        this.variantId = variantId;
    }
}
