/*
 * Runs a product list query on a SQLite connection, or hands an entry object on to another object,
 * depending on which constructor built the instance. The five-argument filter constructor sets
 * kind 0, so i treats its argument as a SQLiteConnection, binds the stored filters and returns at
 * most 300 ProductRow results. The other constructor sets kind 1, so i casts its argument, sets g
 * on two holders and calls m on the owner. All fields are final and set once by a constructor, and
 * the fields of the unused mode stay null or false.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.util3.ProductRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Function that either runs the product list query on a connection or handles a popped entry.
 * Which one depends on the constructor used.
 */
public final class ProductSearchQuery implements z7.l_2 {

    /**
     * Chooses the branch in i: 0 for the query path, 1 for the entry path; only the constructors
     * set it.
     */
    private final int kind;

    /**
     * Query filters, read only when kind is 0.
     */
    private final boolean activeOnly;
    private final String category;
    private final String barcode;
    private final String sku;
    private final String input;

    /**
     * Read only when kind is 1; the query constructor leaves them null or false.
     */
    private final a8.m_2 entryReceived;
    private final a8.m_2 entryHandled;
    private final m1.f_2 owner;
    private final boolean saveState;
    private final m7.h_2 savedStates;

    public ProductSearchQuery(a8.m_2 entryReceived, a8.m_2 entryHandled, m1.f_2 owner,
                              boolean saveState, m7.h_2 savedStates) {
        this.kind = 1;
        this.entryReceived = entryReceived;
        this.entryHandled = entryHandled;
        this.owner = owner;
        this.saveState = saveState;
        this.savedStates = savedStates;
        this.activeOnly = false;
        this.category = null;
        this.barcode = null;
        this.sku = null;
        this.input = null;
    }

    public ProductSearchQuery(boolean activeOnly, String category,
                              String barcode, String sku, String input) {
        this.kind = 0;
        this.activeOnly = activeOnly;
        this.category = category;
        this.barcode = barcode;
        this.sku = sku;
        this.input = input;
        this.entryReceived = null;
        this.entryHandled = null;
        this.owner = null;
        this.saveState = false;
        this.savedStates = null;
    }

    @Override
    public final Object i(Object o) {
        // Any kind other than 0 takes the entry path; in practice only 1 reaches it.
        switch (kind) {
            case 0:
                return invoke((SQLiteConnection) o);
            default:
                j1.h_2 entry = (j1.h_2) o;
                // Both g flags are set before owner.m runs, so they already read true during that
                // call.
                entryReceived.g = true;
                entryHandled.g = true;
                owner.m(entry, saveState, savedStates);
                return l7.l_2.a;
        }
    }

    private List<ProductRow> invoke(SQLiteConnection connection) {

        // Each optional filter is written as "(test OR condition)" so that one fixed statement
        // serves every filter combination; the text filters each take two placeholders, one for
        // the empty-string test and one for the LIKE pattern.
        final String sql =
                "SELECT p.id, p.name, p.sku, p.barcode, p.category, p.status, p.origin, p.sync_state AS syncState, p.sync_error AS syncError, " +
                        "p.image, " +
                        "COUNT(v.id) AS variantCount, " +
                        "COALESCE(MIN(v.price), 0) AS minPrice, COALESCE(MAX(v.price), 0) AS maxPrice, " +
                        "COALESCE(SUM(s.server_qty + s.pending_delta), 0) AS stock " +
                        "FROM product p " +
                        "LEFT JOIN product_variant v ON v.product_id = p.id AND v.active = 1 " +
                        "LEFT JOIN stock_level s ON s.variant_id = v.id " +
                        "WHERE p.deleted = 0 " +
                        "AND (? = 0 OR p.status = 'active') " +
                        "AND (? IS NULL OR p.category = ?) " +
                        "AND (? = '' OR p.search_text LIKE '%' || ? || '%' ESCAPE '\\') " +
                        "AND (? = '' OR p.search_text LIKE '%' || ? || '%' ESCAPE '\\') " +
                        "AND (? = '' OR p.search_text LIKE '%' || ? || '%' ESCAPE '\\') " +
                        "GROUP BY p.id ORDER BY p.name LIMIT ?";

        SQLiteStatement stmt = connection.prepare(sql);
        try {
            // With activeOnly true this binds 1, so "1 = 0" is false and only rows with status
            // 'active' pass; false binds 0 and skips the status check.
            stmt.bindLong(1, activeOnly ? 1L : 0L);
            // Placeholders 2 and 3 both carry the category; a null category makes "? IS NULL"
            // true, so every category passes.
            if (category == null) stmt.bindNull(2);
            else stmt.bindText(2, category);

            if (category == null) stmt.bindNull(3);
            else stmt.bindText(3, category);

            // Each text filter fills the next pair of placeholders in SQL order, so the binding
            // order here must match the clause order. A value such as "ab" matches any search_text
            // containing "ab".
            if (barcode == null) stmt.bindNull(4);
            else stmt.bindText(4, barcode);

            if (barcode == null) stmt.bindNull(5);
            else stmt.bindText(5, barcode);

            if (sku == null) stmt.bindNull(6);
            else stmt.bindText(6, sku);

            if (sku == null) stmt.bindNull(7);
            else stmt.bindText(7, sku);

            if (input == null) stmt.bindNull(8);
            else stmt.bindText(8, input);

            if (input == null) stmt.bindNull(9);
            else stmt.bindText(9, input);

            // Caps the result at 300 rows after sorting by name.
            stmt.bindLong(10, 300);

            final List<ProductRow> out = new ArrayList<>();
            while (stmt.step()) {
                final ProductRow r = new ProductRow();
                // Column indexes follow the SELECT list order, from 0 for id to 13 for stock.
                r.id = stmt.isNull(0) ? null : stmt.getText(0);
                r.name = stmt.isNull(1) ? null : stmt.getText(1);
                r.sku = stmt.isNull(2) ? null : stmt.getText(2);
                // barcode, origin and image are read but not kept on the row
                if (!stmt.isNull(3)) stmt.getText(3);
                r.category = stmt.isNull(4) ? null : stmt.getText(4);
                r.status = stmt.isNull(5) ? null : stmt.getText(5);
                if (!stmt.isNull(6)) stmt.getText(6);
                r.syncState = stmt.isNull(7) ? null : stmt.getText(7);
                r.syncError = stmt.isNull(8) ? null : stmt.getText(8);
                if (!stmt.isNull(9)) stmt.getText(9);
                // COALESCE in the SQL makes these columns non-null, so a product with no active
                // variants reads 0 for count, prices and stock.
                r.variantCount = (int) stmt.getLong(10);
                r.minPrice = stmt.getLong(11);
                r.maxPrice = stmt.getLong(12);
                r.stock = stmt.getLong(13);
                out.add(r);
            }
            return out;
        } finally {
            // Runs even when a bind or step throws, so the prepared statement is closed on every
            // path.
            stmt.close();
        }
    }
}
