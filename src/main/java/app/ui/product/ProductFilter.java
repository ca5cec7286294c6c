package app.ui.product;

/**
 * The products screen's filter: the search text and the category chip (null for all).
 */
public final class ProductFilter {

    public final String query;
    public final String category;

    public ProductFilter(String query, String category) {
        this.query = query;
        this.category = category;
    }
}
