package model;

/** A row of the code_lookup table; fields follow its columns in order. */
public final class CodeLookup {
    public String code = "";
    public String productId = "";
    public String variantId = "";
}
