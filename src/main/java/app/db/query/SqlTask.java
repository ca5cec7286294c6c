/*
 * Runs one of a fixed set of SQLite reads and writes against a connection. An integer opcode picks
 * the statement and a single string argument supplies its one value. The caller builds an SqlTask
 * with the argument and the opcode, then calls execute with an SQLiteConnection passed as a plain
 * Object. Each branch prepares its own statement, binds the argument, steps through the result,
 * copies the columns into a model object or a list, and closes the statement in a finally block.
 * Single-row lookups return null when nothing matches, list queries return a list that may be
 * empty, and plain writes return null, except the role delete, which returns the value of
 * ConnectionHelper.refresh. The task keeps no state beyond its two final fields, so running it
 * twice runs the same statement with the same value.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import sqlhelper.ConnectionHelper;
import dbutil.CursorUtil;
import model.CodeLookup;
import model.Counter;
import model.Customer;
import model.Entry;
import model.Item;
import model.LocalItem;
import model.NamedStamp;
import model.ProductVariant;
import model.RecordState;
import model.StoredItem;
import model.StoredList;
import model.TransferTask;
import app.util3.Discount;
import work.ConnectionWork;

import java.util.ArrayList;
import java.util.List;

/**
 * Both fields are final and set only in the constructor, so an instance always describes exactly
 * one statement with one bound value. Nothing in execute writes to the instance.
 */
public final class SqlTask implements ConnectionWork {
    /**
     * Selects the branch in execute. The values 0 to 28 each pick a specific statement, and every
     * other value, negative ones included, falls into the default branch, which clears
     * role_permission rows.
     */
    public final int opcode;
    /**
     * The only value any branch binds. Depending on the opcode it is a local id, a server id, a
     * name, a code, a barcode, a sku, a counter name, a lookup kind, a cache key or a LIKE
     * pattern. Most branches bind SQL NULL when it is null. Cases 10, 12, 13, 14, 15, 21, 22 and
     * 28 pass it straight to bindText with no null branch, so those cases expect a non-null value.
     */
    public final String argument;

    /**
     * Parameters come value first and opcode second, the reverse of the field order. Because the
     * types differ (String, then int), a call that swaps them does not compile.
     */
    public SqlTask(String value, int op) {
        opcode = op;
        argument = value;
    }

    /**
     * Dispatches on opcode and returns the result as Object, so the caller must know which type
     * each opcode yields. That is a single model object or null, a List, a Long or null for case
     * 14, null for plain writes, and the refresh result for case 28. Exceptions from prepare,
     * bind, step or a column read are not caught here; they propagate after the finally block has
     * closed the statement.
     */
    @Override
    public Object execute(Object connection) {
        // The cast runs before any SQL. If the caller passes anything other than an
        // SQLiteConnection, a ClassCastException is thrown and nothing is prepared.
        SQLiteConnection conn = (SQLiteConnection) connection;
        // No case falls through to the next. Every block ends in a return, and case 28 returns
        // from inside its try.
        switch (opcode) {
            case 0: {
                // The inner JOIN drops a variant whose product row is missing, so such an id gives
                // null just like an unknown one. The LEFT JOIN keeps variants that have no
                // stock_level row, and COALESCE turns the missing or NULL sum into 0. For example,
                // server_qty 12 and pending_delta -3 give stock 9, and no stock row gives stock 0.
                // The reads below use fixed positions 0 to 17, so this SELECT list must keep its
                // column order unless those positions are renumbered.
                SQLiteStatement statement = conn.prepare("SELECT v.id, v.product_id AS productId, p.server_id AS productServerId, p.name AS productName, p.sku AS productSku, p.category, p.brand, p.status, v.server_id AS serverId, v.variant_key AS variantKey, v.name, v.sku, v.attributes, v.price, v.cost, v.threshold, v.active, COALESCE(s.server_qty + s.pending_delta, 0) AS stock FROM product_variant v JOIN product p ON p.id = v.product_id LEFT JOIN stock_level s ON s.variant_id = v.id WHERE v.id = ?");
                // Stays null when the WHERE matches no row, and that null is what the caller
                // receives.
                Discount row = null;
                try {
                    // A null id binds SQL NULL. Since v.id = NULL is never true, this returns null
                    // instead of matching a row.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    // Only one step is taken, so if several rows matched, every row after the
                    // first is ignored.
                    if (statement.step()) {
                        // The object is created only after step reports a row, so a null result
                        // keeps meaning "no match".
                        row = new Discount();
                        // Each text column is checked with isNull before getText, so a NULL in the
                        // database maps explicitly to a Java null field.
                        if (statement.isNull(0)) row.id = null; else row.id = statement.getText(0);
                        if (statement.isNull(1)) row.productId = null; else row.productId = statement.getText(1);
                        if (statement.isNull(2)) row.productServerId = null; else row.productServerId = statement.getText(2);
                        // Positions 3 to 7 come from the product alias p (name, sku, category,
                        // brand, status), not from the variant.
                        if (statement.isNull(3)) row.productName = null; else row.productName = statement.getText(3);
                        if (statement.isNull(4)) row.productSku = null; else row.productSku = statement.getText(4);
                        if (statement.isNull(5)) row.category = null; else row.category = statement.getText(5);
                        if (statement.isNull(6)) row.brand = null; else row.brand = statement.getText(6);
                        if (statement.isNull(7)) row.status = null; else row.status = statement.getText(7);
                        // serverId and threshold are read but not kept
                        if (!statement.isNull(8)) statement.getText(8);
                        // Positions 9 to 12 come from the variant alias v: its own key, name, sku
                        // and attributes, as opposed to the product values read at positions 3 to
                        // 7.
                        if (statement.isNull(9)) row.variantKey = null; else row.variantKey = statement.getText(9);
                        if (statement.isNull(10)) row.name = null; else row.name = statement.getText(10);
                        if (statement.isNull(11)) row.sku = null; else row.sku = statement.getText(11);
                        if (statement.isNull(12)) row.attributes = null; else row.attributes = statement.getText(12);
                        // Price is read without a NULL check, and SQLite's integer conversion
                        // turns NULL into 0. Cost, just below, keeps NULL as a null field instead.
                        row.price = statement.getLong(13);
                        // Cost keeps NULL separate from 0, so a variant with no recorded cost can
                        // be told apart from one that costs 0.
                        if (statement.isNull(14)) row.cost = null; else row.cost = statement.getLong(14);
                        statement.getLong(15);
                        // Any nonzero integer in active counts as true; 0 and NULL both become
                        // false.
                        row.active = (int) statement.getLong(16) != 0;
                        // Stock is the server_qty plus pending_delta sum computed in the query,
                        // and the COALESCE means it is never NULL here.
                        row.stock = statement.getLong(17);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 1: {
                // Reads the whole product row by local id into a RecordState. Because the query
                // uses SELECT *, column positions are looked up by name below rather than
                // hard-coded. Adding or reordering table columns therefore does not shift the
                // reads.
                SQLiteStatement statement = conn.prepare("SELECT * FROM product WHERE id = ?");
                RecordState row = null;
                try {
                    // A null id binds NULL, which matches nothing, so the result is null.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    // Every index is resolved once, before stepping. The indexes depend only on
                    // the prepared statement's result columns, so they stay valid for each row
                    // read afterwards.
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int sku = CursorUtil.columnIndex(statement, "sku");
                    int barcode = CursorUtil.columnIndex(statement, "barcode");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int description = CursorUtil.columnIndex(statement, "description");
                    int category = CursorUtil.columnIndex(statement, "category");
                    int subcategory = CursorUtil.columnIndex(statement, "subcategory");
                    int brand = CursorUtil.columnIndex(statement, "brand");
                    int status = CursorUtil.columnIndex(statement, "status");
                    int image = CursorUtil.columnIndex(statement, "image");
                    int expiryDate = CursorUtil.columnIndex(statement, "expiry_date");
                    int serverVersion = CursorUtil.columnIndex(statement, "server_version");
                    int origin = CursorUtil.columnIndex(statement, "origin");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int deleted = CursorUtil.columnIndex(statement, "deleted");
                    int searchText = CursorUtil.columnIndex(statement, "search_text");
                    int createdBy = CursorUtil.columnIndex(statement, "created_by");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    // A single step is enough for an id lookup; any further matching rows are not
                    // read.
                    if (statement.step()) {
                        row = new RecordState();
                        // The product columns go into RecordState fields with different names: id
                        // to key, server_id to owner, sku to name, barcode to remoteId, name to
                        // path, description to hash, category to mime, subcategory to tag, brand
                        // to label, status to state, image to note, and expiry_date to lastError.
                        // Code that reads the result must follow this mapping.
                        if (statement.isNull(id)) row.key = null; else row.key = statement.getText(id);
                        if (statement.isNull(serverId)) row.owner = null; else row.owner = statement.getText(serverId);
                        if (statement.isNull(sku)) row.name = null; else row.name = statement.getText(sku);
                        if (statement.isNull(barcode)) row.remoteId = null; else row.remoteId = statement.getText(barcode);
                        if (statement.isNull(name)) row.path = null; else row.path = statement.getText(name);
                        if (statement.isNull(description)) row.hash = null; else row.hash = statement.getText(description);
                        if (statement.isNull(category)) row.mime = null; else row.mime = statement.getText(category);
                        if (statement.isNull(subcategory)) row.tag = null; else row.tag = statement.getText(subcategory);
                        if (statement.isNull(brand)) row.label = null; else row.label = statement.getText(brand);
                        if (statement.isNull(status)) row.state = null; else row.state = statement.getText(status);
                        if (statement.isNull(image)) row.note = null; else row.note = statement.getText(image);
                        if (statement.isNull(expiryDate)) row.lastError = null; else row.lastError = statement.getText(expiryDate);
                        // server_version is narrowed to int and stored in retryCount; a NULL
                        // version reads as 0.
                        row.retryCount = (int) statement.getLong(serverVersion);
                        // The remaining text columns follow the same renaming: origin to location,
                        // sync_error to payload, search_text to summary, and created_by to
                        // checksum. Only syncState keeps its column's name.
                        if (statement.isNull(origin)) row.location = null; else row.location = statement.getText(origin);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.payload = null; else row.payload = statement.getText(syncError);
                        // dirty holds the deleted flag, and is true for any nonzero value.
                        row.dirty = (int) statement.getLong(deleted) != 0;
                        if (statement.isNull(searchText)) row.summary = null; else row.summary = statement.getText(searchText);
                        if (statement.isNull(createdBy)) row.checksum = null; else row.checksum = statement.getText(createdBy);
                        // The three timestamps are read as plain longs without a NULL check, so,
                        // for example, a NULL server_updated_at becomes syncedAt 0.
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        row.syncedAt = statement.getLong(serverUpdated);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 2: {
                // Returns the raw variant rows of one product, ordered by sort_order. Unlike case
                // 9 it has no product join and no stock figure, but it keeps compare_at, threshold
                // and sort_order, which that query does not return.
                SQLiteStatement statement = conn.prepare("SELECT * FROM product_variant WHERE product_id = ? ORDER BY sort_order");
                List<ProductVariant> rows = null;
                try {
                    // A null product id binds NULL and gives an empty list, because product_id =
                    // NULL matches no row.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int productId = CursorUtil.columnIndex(statement, "product_id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int variantKey = CursorUtil.columnIndex(statement, "variant_key");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int sku = CursorUtil.columnIndex(statement, "sku");
                    int attributes = CursorUtil.columnIndex(statement, "attributes");
                    int price = CursorUtil.columnIndex(statement, "price");
                    int compareAt = CursorUtil.columnIndex(statement, "compare_at");
                    int cost = CursorUtil.columnIndex(statement, "cost");
                    int threshold = CursorUtil.columnIndex(statement, "threshold");
                    int active = CursorUtil.columnIndex(statement, "active");
                    int sortOrder = CursorUtil.columnIndex(statement, "sort_order");
                    // The list is created before stepping, so a product with no variants returns
                    // an empty list, not null.
                    rows = new ArrayList<>();
                    // Each step moves to the next row and returns false after the last one, which
                    // ends the loop.
                    while (statement.step()) {
                        ProductVariant row = new ProductVariant();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(productId)) row.productId = null; else row.productId = statement.getText(productId);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(variantKey)) row.variantKey = null; else row.variantKey = statement.getText(variantKey);
                        if (statement.isNull(name)) row.name = null; else row.name = statement.getText(name);
                        if (statement.isNull(sku)) row.sku = null; else row.sku = statement.getText(sku);
                        if (statement.isNull(attributes)) row.attributes = null; else row.attributes = statement.getText(attributes);
                        row.price = statement.getLong(price);
                        // compare_at and cost are nullable and stay null when the column is NULL.
                        // price, threshold, active and sort_order have no such check, so they
                        // default to 0 or false.
                        if (statement.isNull(compareAt)) row.compareAt = null; else row.compareAt = statement.getLong(compareAt);
                        if (statement.isNull(cost)) row.cost = null; else row.cost = statement.getLong(cost);
                        // threshold and sort_order are narrowed from long to int.
                        row.threshold = (int) statement.getLong(threshold);
                        row.active = (int) statement.getLong(active) != 0;
                        row.sortOrder = (int) statement.getLong(sortOrder);
                        // Rows are added in the order SQLite returns them, which ORDER BY
                        // sort_order fixes. Rows with equal sort_order values have no guaranteed
                        // relative order.
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 3: {
                // Looks up a brand by its exact name. No COLLATE clause is given, so the match
                // uses the column's own collation.
                SQLiteStatement statement = conn.prepare("SELECT * FROM brand WHERE name = ?");
                StoredItem row = null;
                try {
                    // A null name binds NULL and finds nothing, so the result is null.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int name = CursorUtil.columnIndex(statement, "name");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int origin = CursorUtil.columnIndex(statement, "origin");
                    int deleted = CursorUtil.columnIndex(statement, "deleted");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new StoredItem();
                        // Fields map as follows: name to path, server_id to name, origin to
                        // location, deleted to enabled (true when deleted is nonzero), and
                        // updated_at to size.
                        if (statement.isNull(name)) row.path = null; else row.path = statement.getText(name);
                        if (statement.isNull(serverId)) row.name = null; else row.name = statement.getText(serverId);
                        if (statement.isNull(origin)) row.location = null; else row.location = statement.getText(origin);
                        row.enabled = (int) statement.getLong(deleted) != 0;
                        // updated_at goes into size as a long; NULL reads as 0.
                        row.size = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 4: {
                // Returns the raw stock figures for one variant. The caller must add the two
                // quantities itself; cases 0 and 9 compute that sum in SQL.
                SQLiteStatement statement = conn.prepare("SELECT * FROM stock_level WHERE variant_id = ?");
                Counter row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int variantId = CursorUtil.columnIndex(statement, "variant_id");
                    int serverQty = CursorUtil.columnIndex(statement, "server_qty");
                    int pendingDelta = CursorUtil.columnIndex(statement, "pending_delta");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    // A variant with no stock_level row returns null here, whereas case 0 reports
                    // stock 0 for the same variant.
                    if (statement.step()) {
                        row = new Counter();
                        if (statement.isNull(variantId)) row.key = null; else row.key = statement.getText(variantId);
                        // server_qty goes into attempts and pending_delta into bytes. With 12 and
                        // -3 stored, this returns those two values separately, while case 0
                        // reports the combined 9.
                        row.attempts = statement.getLong(serverQty);
                        row.bytes = statement.getLong(pendingDelta);
                        row.timestamp = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 5: {
                // Removes every code_lookup row that points at the product. A product with no such
                // rows is a no-op.
                SQLiteStatement statement = conn.prepare("DELETE FROM code_lookup WHERE product_id = ?");
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    // One step runs the DELETE to completion. Its result is ignored, and the
                    // number of affected rows is not returned.
                    statement.step();
                } finally { statement.close(); }
                // Writes return null, so the caller cannot tell from the result whether anything
                // was removed.
                return null;
            }
            case 6: {
                // Looks up a category by name. It has the same shape as the brand lookup, plus a
                // subcategories text column.
                SQLiteStatement statement = conn.prepare("SELECT * FROM category WHERE name = ?");
                StoredList row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int name = CursorUtil.columnIndex(statement, "name");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int subcategories = CursorUtil.columnIndex(statement, "subcategories");
                    int origin = CursorUtil.columnIndex(statement, "origin");
                    int deleted = CursorUtil.columnIndex(statement, "deleted");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new StoredList();
                        if (statement.isNull(name)) row.path = null; else row.path = statement.getText(name);
                        if (statement.isNull(serverId)) row.name = null; else row.name = statement.getText(serverId);
                        // subcategories is copied into items as a single string; it is not split
                        // or parsed here.
                        if (statement.isNull(subcategories)) row.items = null; else row.items = statement.getText(subcategories);
                        if (statement.isNull(origin)) row.location = null; else row.location = statement.getText(origin);
                        // As with brands, deleted maps to enabled (true when nonzero) and
                        // updated_at maps to count, with NULL read as 0.
                        row.enabled = (int) statement.getLong(deleted) != 0;
                        row.count = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 7: {
                // Removes the product row itself by id rather than setting its deleted flag. This
                // statement touches only the product table; code_lookup rows are cleared
                // separately by case 5.
                SQLiteStatement statement = conn.prepare("DELETE FROM product WHERE id = ?");
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    // Same single-step pattern as case 5: the DELETE runs and no row count comes
                    // back.
                    statement.step();
                } finally { statement.close(); }
                return null;
            }
            case 8: {
                // Uses the same product-to-RecordState mapping as case 1, keyed by server_id
                // instead of the local id. A null argument binds NULL, and server_id = NULL never
                // matches, so the result is null.
                SQLiteStatement statement = conn.prepare("SELECT * FROM product WHERE server_id = ?");
                RecordState row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int sku = CursorUtil.columnIndex(statement, "sku");
                    int barcode = CursorUtil.columnIndex(statement, "barcode");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int description = CursorUtil.columnIndex(statement, "description");
                    int category = CursorUtil.columnIndex(statement, "category");
                    int subcategory = CursorUtil.columnIndex(statement, "subcategory");
                    int brand = CursorUtil.columnIndex(statement, "brand");
                    int status = CursorUtil.columnIndex(statement, "status");
                    int image = CursorUtil.columnIndex(statement, "image");
                    int expiryDate = CursorUtil.columnIndex(statement, "expiry_date");
                    int serverVersion = CursorUtil.columnIndex(statement, "server_version");
                    int origin = CursorUtil.columnIndex(statement, "origin");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int deleted = CursorUtil.columnIndex(statement, "deleted");
                    int searchText = CursorUtil.columnIndex(statement, "search_text");
                    int createdBy = CursorUtil.columnIndex(statement, "created_by");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    // Only one step is taken, so if several local products share a server_id, only
                    // the first row returned is mapped.
                    if (statement.step()) {
                        row = new RecordState();
                        if (statement.isNull(id)) row.key = null; else row.key = statement.getText(id);
                        if (statement.isNull(serverId)) row.owner = null; else row.owner = statement.getText(serverId);
                        if (statement.isNull(sku)) row.name = null; else row.name = statement.getText(sku);
                        if (statement.isNull(barcode)) row.remoteId = null; else row.remoteId = statement.getText(barcode);
                        if (statement.isNull(name)) row.path = null; else row.path = statement.getText(name);
                        if (statement.isNull(description)) row.hash = null; else row.hash = statement.getText(description);
                        if (statement.isNull(category)) row.mime = null; else row.mime = statement.getText(category);
                        if (statement.isNull(subcategory)) row.tag = null; else row.tag = statement.getText(subcategory);
                        if (statement.isNull(brand)) row.label = null; else row.label = statement.getText(brand);
                        if (statement.isNull(status)) row.state = null; else row.state = statement.getText(status);
                        if (statement.isNull(image)) row.note = null; else row.note = statement.getText(image);
                        if (statement.isNull(expiryDate)) row.lastError = null; else row.lastError = statement.getText(expiryDate);
                        row.retryCount = (int) statement.getLong(serverVersion);
                        if (statement.isNull(origin)) row.location = null; else row.location = statement.getText(origin);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.payload = null; else row.payload = statement.getText(syncError);
                        // Neither this lookup nor case 1 filters on deleted, so a soft-deleted
                        // product is still returned, with dirty set to true.
                        row.dirty = (int) statement.getLong(deleted) != 0;
                        if (statement.isNull(searchText)) row.summary = null; else row.summary = statement.getText(searchText);
                        if (statement.isNull(createdBy)) row.checksum = null; else row.checksum = statement.getText(createdBy);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        row.syncedAt = statement.getLong(serverUpdated);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 9: {
                // The list form of case 0, covering every variant of one product. It has the same
                // positional column layout and the same COALESCE stock figure, ordered by
                // v.sort_order.
                SQLiteStatement statement = conn.prepare("SELECT v.id, v.product_id AS productId, p.server_id AS productServerId, p.name AS productName, p.sku AS productSku, p.category, p.brand, p.status, v.server_id AS serverId, v.variant_key AS variantKey, v.name, v.sku, v.attributes, v.price, v.cost, v.threshold, v.active, COALESCE(s.server_qty + s.pending_delta, 0) AS stock FROM product_variant v JOIN product p ON p.id = v.product_id LEFT JOIN stock_level s ON s.variant_id = v.id WHERE v.product_id = ? ORDER BY v.sort_order");
                List<Discount> rows = null;
                try {
                    // A null product id binds NULL and gives an empty list, since v.product_id =
                    // NULL matches nothing.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    // The result is also an empty list when the product row is missing, because
                    // the inner JOIN then produces no rows.
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        // A new Discount is built for each row, so list entries never share a
                        // single object.
                        Discount row = new Discount();
                        if (statement.isNull(0)) row.id = null; else row.id = statement.getText(0);
                        if (statement.isNull(1)) row.productId = null; else row.productId = statement.getText(1);
                        if (statement.isNull(2)) row.productServerId = null; else row.productServerId = statement.getText(2);
                        if (statement.isNull(3)) row.productName = null; else row.productName = statement.getText(3);
                        if (statement.isNull(4)) row.productSku = null; else row.productSku = statement.getText(4);
                        if (statement.isNull(5)) row.category = null; else row.category = statement.getText(5);
                        if (statement.isNull(6)) row.brand = null; else row.brand = statement.getText(6);
                        if (statement.isNull(7)) row.status = null; else row.status = statement.getText(7);
                        // serverId and threshold are read but not kept
                        if (!statement.isNull(8)) statement.getText(8);
                        if (statement.isNull(9)) row.variantKey = null; else row.variantKey = statement.getText(9);
                        if (statement.isNull(10)) row.name = null; else row.name = statement.getText(10);
                        if (statement.isNull(11)) row.sku = null; else row.sku = statement.getText(11);
                        if (statement.isNull(12)) row.attributes = null; else row.attributes = statement.getText(12);
                        // As in case 0, price reads 0 when NULL, cost keeps null, and position 15
                        // is read and discarded.
                        row.price = statement.getLong(13);
                        if (statement.isNull(14)) row.cost = null; else row.cost = statement.getLong(14);
                        statement.getLong(15);
                        row.active = (int) statement.getLong(16) != 0;
                        // Stock is 0 for a variant with no stock_level row; for example, a product
                        // with two variants, only one of which has stock 5, gives the values 5 and
                        // 0.
                        row.stock = statement.getLong(17);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 10: {
                String barcode = argument;
                // Finds products that share a barcode, excluding soft-deleted rows through deleted
                // = 0. The id and server_id lookups, by contrast, return a product whatever its
                // deleted flag.
                SQLiteStatement statement = conn.prepare("SELECT * FROM product WHERE barcode = ? AND deleted = 0");
                List<RecordState> rows = null;
                try {
                    // There is no null branch here, so this case expects a non-null barcode.
                    statement.bindText(1, barcode);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int sku = CursorUtil.columnIndex(statement, "sku");
                    // Named barcodeIdx because the local barcode in this block already holds the
                    // argument string.
                    int barcodeIdx = CursorUtil.columnIndex(statement, "barcode");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int description = CursorUtil.columnIndex(statement, "description");
                    int category = CursorUtil.columnIndex(statement, "category");
                    int subcategory = CursorUtil.columnIndex(statement, "subcategory");
                    int brand = CursorUtil.columnIndex(statement, "brand");
                    int status = CursorUtil.columnIndex(statement, "status");
                    int image = CursorUtil.columnIndex(statement, "image");
                    int expiryDate = CursorUtil.columnIndex(statement, "expiry_date");
                    int serverVersion = CursorUtil.columnIndex(statement, "server_version");
                    int origin = CursorUtil.columnIndex(statement, "origin");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int deleted = CursorUtil.columnIndex(statement, "deleted");
                    int searchText = CursorUtil.columnIndex(statement, "search_text");
                    int createdBy = CursorUtil.columnIndex(statement, "created_by");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    // Several products can carry one barcode, so a list is returned; it is empty
                    // when none match.
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        RecordState row = new RecordState();
                        if (statement.isNull(id)) row.key = null; else row.key = statement.getText(id);
                        if (statement.isNull(serverId)) row.owner = null; else row.owner = statement.getText(serverId);
                        if (statement.isNull(sku)) row.name = null; else row.name = statement.getText(sku);
                        if (statement.isNull(barcodeIdx)) row.remoteId = null; else row.remoteId = statement.getText(barcodeIdx);
                        if (statement.isNull(name)) row.path = null; else row.path = statement.getText(name);
                        if (statement.isNull(description)) row.hash = null; else row.hash = statement.getText(description);
                        if (statement.isNull(category)) row.mime = null; else row.mime = statement.getText(category);
                        if (statement.isNull(subcategory)) row.tag = null; else row.tag = statement.getText(subcategory);
                        if (statement.isNull(brand)) row.label = null; else row.label = statement.getText(brand);
                        if (statement.isNull(status)) row.state = null; else row.state = statement.getText(status);
                        if (statement.isNull(image)) row.note = null; else row.note = statement.getText(image);
                        if (statement.isNull(expiryDate)) row.lastError = null; else row.lastError = statement.getText(expiryDate);
                        row.retryCount = (int) statement.getLong(serverVersion);
                        if (statement.isNull(origin)) row.location = null; else row.location = statement.getText(origin);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.payload = null; else row.payload = statement.getText(syncError);
                        // Because the WHERE keeps only rows with deleted = 0, dirty is false for
                        // every row this case returns.
                        row.dirty = (int) statement.getLong(deleted) != 0;
                        if (statement.isNull(searchText)) row.summary = null; else row.summary = statement.getText(searchText);
                        if (statement.isNull(createdBy)) row.checksum = null; else row.checksum = statement.getText(createdBy);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        row.syncedAt = statement.getLong(serverUpdated);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 11: {
                // Same as case 10 but matches on sku. Here a null argument binds NULL, which
                // matches nothing and gives an empty list.
                SQLiteStatement statement = conn.prepare("SELECT * FROM product WHERE sku = ? AND deleted = 0");
                List<RecordState> rows = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int sku = CursorUtil.columnIndex(statement, "sku");
                    int barcode = CursorUtil.columnIndex(statement, "barcode");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int description = CursorUtil.columnIndex(statement, "description");
                    int category = CursorUtil.columnIndex(statement, "category");
                    int subcategory = CursorUtil.columnIndex(statement, "subcategory");
                    int brand = CursorUtil.columnIndex(statement, "brand");
                    int status = CursorUtil.columnIndex(statement, "status");
                    int image = CursorUtil.columnIndex(statement, "image");
                    int expiryDate = CursorUtil.columnIndex(statement, "expiry_date");
                    int serverVersion = CursorUtil.columnIndex(statement, "server_version");
                    int origin = CursorUtil.columnIndex(statement, "origin");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int deleted = CursorUtil.columnIndex(statement, "deleted");
                    int searchText = CursorUtil.columnIndex(statement, "search_text");
                    int createdBy = CursorUtil.columnIndex(statement, "created_by");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        RecordState row = new RecordState();
                        if (statement.isNull(id)) row.key = null; else row.key = statement.getText(id);
                        if (statement.isNull(serverId)) row.owner = null; else row.owner = statement.getText(serverId);
                        if (statement.isNull(sku)) row.name = null; else row.name = statement.getText(sku);
                        if (statement.isNull(barcode)) row.remoteId = null; else row.remoteId = statement.getText(barcode);
                        if (statement.isNull(name)) row.path = null; else row.path = statement.getText(name);
                        if (statement.isNull(description)) row.hash = null; else row.hash = statement.getText(description);
                        if (statement.isNull(category)) row.mime = null; else row.mime = statement.getText(category);
                        if (statement.isNull(subcategory)) row.tag = null; else row.tag = statement.getText(subcategory);
                        if (statement.isNull(brand)) row.label = null; else row.label = statement.getText(brand);
                        if (statement.isNull(status)) row.state = null; else row.state = statement.getText(status);
                        if (statement.isNull(image)) row.note = null; else row.note = statement.getText(image);
                        if (statement.isNull(expiryDate)) row.lastError = null; else row.lastError = statement.getText(expiryDate);
                        row.retryCount = (int) statement.getLong(serverVersion);
                        if (statement.isNull(origin)) row.location = null; else row.location = statement.getText(origin);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.payload = null; else row.payload = statement.getText(syncError);
                        // As in case 10, the deleted = 0 filter means dirty is false for each
                        // returned row.
                        row.dirty = (int) statement.getLong(deleted) != 0;
                        if (statement.isNull(searchText)) row.summary = null; else row.summary = statement.getText(searchText);
                        if (statement.isNull(createdBy)) row.checksum = null; else row.checksum = statement.getText(createdBy);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        row.syncedAt = statement.getLong(serverUpdated);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 12: {
                String code = argument;
                // Finds the product and variant ids behind a scanned code. The JOIN drops lookup
                // rows whose product is soft-deleted, as well as rows whose product_id has no
                // product at all. Selecting c.* limits the result to code_lookup's own columns, so
                // the name lookups below cannot pick up a product column by mistake.
                SQLiteStatement statement = conn.prepare("SELECT c.* FROM code_lookup c JOIN product p ON p.id = c.product_id WHERE c.code = ? AND p.deleted = 0");
                List<CodeLookup> rows = null;
                try {
                    // There is no null branch, so the code must be non-null.
                    statement.bindText(1, code);
                    int codeCol = CursorUtil.columnIndex(statement, "code");
                    int productId = CursorUtil.columnIndex(statement, "product_id");
                    int variantId = CursorUtil.columnIndex(statement, "variant_id");
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        CodeLookup row = new CodeLookup();
                        // These empty-string defaults never reach the caller: each of the three
                        // fields is reassigned on both branches of the NULL checks just below.
                        row.code = "";
                        row.productId = "";
                        row.variantId = "";
                        if (statement.isNull(codeCol)) row.code = null; else row.code = statement.getText(codeCol);
                        if (statement.isNull(productId)) row.productId = null; else row.productId = statement.getText(productId);
                        if (statement.isNull(variantId)) row.variantId = null; else row.variantId = statement.getText(variantId);
                        // One code can map to several products or variants, so every match is kept
                        // in the order SQLite returns them.
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 13: {
                String name = argument;
                // Creates the named counter with value 0 if it does not exist yet. OR IGNORE skips
                // the insert when it hits a constraint, such as an existing row with a unique
                // name, so an existing value is left as it is. Run this before case 15, which only
                // changes rows that already exist.
                SQLiteStatement statement = conn.prepare("INSERT OR IGNORE INTO counter(name, value) VALUES(?, 0)");
                try {
                    statement.bindText(1, name);
                    statement.step();
                } finally { statement.close(); }
                return null;
            }
            case 14: {
                String name = argument;
                SQLiteStatement statement = conn.prepare("SELECT value FROM counter WHERE name = ?");
                Long value = null;
                try {
                    statement.bindText(1, name);
                    // Returns a boxed Long so the caller can tell a missing counter (null) from
                    // one holding 0. A NULL value column also gives null.
                    if (statement.step() && !statement.isNull(0)) value = statement.getLong(0);
                } finally { statement.close(); }
                return value;
            }
            case 15: {
                String name = argument;
                // The increment happens inside the UPDATE, so reading and writing the value take
                // one statement rather than a read and a write from Java. If no row has this name,
                // nothing changes. Running 13, then 15, then 14 on a new name returns 1.
                SQLiteStatement statement = conn.prepare("UPDATE counter SET value = value + 1 WHERE name = ?");
                try {
                    statement.bindText(1, name);
                    statement.step();
                } finally { statement.close(); }
                return null;
            }
            case 16: {
                // Loads one customer by local id, returning null when there is no match. Cases 18
                // and 19 use the same column mapping with other keys.
                SQLiteStatement statement = conn.prepare("SELECT * FROM customer WHERE id = ?");
                Customer row = null;
                try {
                    // A null id binds NULL and returns null.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int code = CursorUtil.columnIndex(statement, "code");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int phone = CursorUtil.columnIndex(statement, "phone");
                    int email = CursorUtil.columnIndex(statement, "email");
                    int address = CursorUtil.columnIndex(statement, "address");
                    int taxId = CursorUtil.columnIndex(statement, "tax_id");
                    int membershipTier = CursorUtil.columnIndex(statement, "membership_tier");
                    int loyaltyPoints = CursorUtil.columnIndex(statement, "loyalty_points");
                    int active = CursorUtil.columnIndex(statement, "active");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new Customer();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(code)) row.code = null; else row.code = statement.getText(code);
                        if (statement.isNull(name)) row.name = null; else row.name = statement.getText(name);
                        if (statement.isNull(phone)) row.phone = null; else row.phone = statement.getText(phone);
                        if (statement.isNull(email)) row.email = null; else row.email = statement.getText(email);
                        if (statement.isNull(address)) row.address = null; else row.address = statement.getText(address);
                        if (statement.isNull(taxId)) row.taxId = null; else row.taxId = statement.getText(taxId);
                        if (statement.isNull(membershipTier)) row.membershipTier = null; else row.membershipTier = statement.getText(membershipTier);
                        // loyalty_points, server_updated_at, created_at and updated_at are read as
                        // plain longs, so NULL in any of them comes back as 0. active becomes true
                        // for any nonzero value.
                        row.loyaltyPoints = statement.getLong(loyaltyPoints);
                        row.active = (int) statement.getLong(active) != 0;
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        row.serverUpdatedAt = statement.getLong(serverUpdated);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 17: {
                // Searches active customers. The same argument fills all five text placeholders.
                // When it is exactly '%%', the first test is true and every active customer
                // matches. Otherwise it acts as a LIKE pattern against name, phone, email and
                // code, so the caller supplies the wildcards, for example '%ann%' for a substring.
                // SQLite's LIKE ignores ASCII case by default. Results are sorted by name ignoring
                // case, with at most 200 rows.
                SQLiteStatement statement = conn.prepare("SELECT * FROM customer WHERE active = 1 AND (? = '%%' OR name LIKE ? OR phone LIKE ? OR email LIKE ? OR code LIKE ?) ORDER BY name COLLATE NOCASE LIMIT ?");
                List<Customer> rows = null;
                try {
                    // A null argument binds NULL in all five places, which makes every test NULL
                    // rather than true, so no customer is returned.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    if (argument == null) statement.bindNull(2); else statement.bindText(2, argument);
                    if (argument == null) statement.bindNull(3); else statement.bindText(3, argument);
                    if (argument == null) statement.bindNull(4); else statement.bindText(4, argument);
                    if (argument == null) statement.bindNull(5); else statement.bindText(5, argument);
                    // The row limit is fixed at 200 here; a caller cannot ask for more through
                    // this task.
                    statement.bindLong(6, 200);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int code = CursorUtil.columnIndex(statement, "code");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int phone = CursorUtil.columnIndex(statement, "phone");
                    int email = CursorUtil.columnIndex(statement, "email");
                    int address = CursorUtil.columnIndex(statement, "address");
                    int taxId = CursorUtil.columnIndex(statement, "tax_id");
                    int membershipTier = CursorUtil.columnIndex(statement, "membership_tier");
                    int loyaltyPoints = CursorUtil.columnIndex(statement, "loyalty_points");
                    int active = CursorUtil.columnIndex(statement, "active");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    // Gives an empty list when nothing matches. Inactive customers never appear
                    // because of the active = 1 condition.
                    rows = new ArrayList<>();
                    // Rows arrive in case-insensitive name order, so "adam" and "Adam" sort
                    // together. The LIMIT stops stepping after the 200th row.
                    while (statement.step()) {
                        Customer row = new Customer();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(code)) row.code = null; else row.code = statement.getText(code);
                        if (statement.isNull(name)) row.name = null; else row.name = statement.getText(name);
                        if (statement.isNull(phone)) row.phone = null; else row.phone = statement.getText(phone);
                        if (statement.isNull(email)) row.email = null; else row.email = statement.getText(email);
                        if (statement.isNull(address)) row.address = null; else row.address = statement.getText(address);
                        if (statement.isNull(taxId)) row.taxId = null; else row.taxId = statement.getText(taxId);
                        if (statement.isNull(membershipTier)) row.membershipTier = null; else row.membershipTier = statement.getText(membershipTier);
                        row.loyaltyPoints = statement.getLong(loyaltyPoints);
                        row.active = (int) statement.getLong(active) != 0;
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        row.serverUpdatedAt = statement.getLong(serverUpdated);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 18: {
                // Loads a customer by server id with the same mapping as case 16. Only the first
                // matching row is used.
                SQLiteStatement statement = conn.prepare("SELECT * FROM customer WHERE server_id = ?");
                Customer row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int code = CursorUtil.columnIndex(statement, "code");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int phone = CursorUtil.columnIndex(statement, "phone");
                    int email = CursorUtil.columnIndex(statement, "email");
                    int address = CursorUtil.columnIndex(statement, "address");
                    int taxId = CursorUtil.columnIndex(statement, "tax_id");
                    int membershipTier = CursorUtil.columnIndex(statement, "membership_tier");
                    int loyaltyPoints = CursorUtil.columnIndex(statement, "loyalty_points");
                    int active = CursorUtil.columnIndex(statement, "active");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new Customer();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(code)) row.code = null; else row.code = statement.getText(code);
                        if (statement.isNull(name)) row.name = null; else row.name = statement.getText(name);
                        if (statement.isNull(phone)) row.phone = null; else row.phone = statement.getText(phone);
                        if (statement.isNull(email)) row.email = null; else row.email = statement.getText(email);
                        if (statement.isNull(address)) row.address = null; else row.address = statement.getText(address);
                        if (statement.isNull(taxId)) row.taxId = null; else row.taxId = statement.getText(taxId);
                        if (statement.isNull(membershipTier)) row.membershipTier = null; else row.membershipTier = statement.getText(membershipTier);
                        row.loyaltyPoints = statement.getLong(loyaltyPoints);
                        row.active = (int) statement.getLong(active) != 0;
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        row.serverUpdatedAt = statement.getLong(serverUpdated);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 19: {
                // Looks up a customer by code, compared without regard to case, so 'c001' finds a
                // row stored as 'C001'. LIMIT 1 keeps the result to one row, and with no ORDER BY,
                // which row is returned when several codes differ only in case is left to SQLite.
                SQLiteStatement statement = conn.prepare("SELECT * FROM customer WHERE code = ? COLLATE NOCASE LIMIT 1");
                Customer row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int code = CursorUtil.columnIndex(statement, "code");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int phone = CursorUtil.columnIndex(statement, "phone");
                    int email = CursorUtil.columnIndex(statement, "email");
                    int address = CursorUtil.columnIndex(statement, "address");
                    int taxId = CursorUtil.columnIndex(statement, "tax_id");
                    int membershipTier = CursorUtil.columnIndex(statement, "membership_tier");
                    int loyaltyPoints = CursorUtil.columnIndex(statement, "loyalty_points");
                    int active = CursorUtil.columnIndex(statement, "active");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int serverUpdated = CursorUtil.columnIndex(statement, "server_updated_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new Customer();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(code)) row.code = null; else row.code = statement.getText(code);
                        if (statement.isNull(name)) row.name = null; else row.name = statement.getText(name);
                        if (statement.isNull(phone)) row.phone = null; else row.phone = statement.getText(phone);
                        if (statement.isNull(email)) row.email = null; else row.email = statement.getText(email);
                        if (statement.isNull(address)) row.address = null; else row.address = statement.getText(address);
                        if (statement.isNull(taxId)) row.taxId = null; else row.taxId = statement.getText(taxId);
                        if (statement.isNull(membershipTier)) row.membershipTier = null; else row.membershipTier = statement.getText(membershipTier);
                        row.loyaltyPoints = statement.getLong(loyaltyPoints);
                        row.active = (int) statement.getLong(active) != 0;
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        row.serverUpdatedAt = statement.getLong(serverUpdated);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 20: {
                // Looks up one payment method by its code, or returns null when none matches.
                SQLiteStatement statement = conn.prepare("SELECT * FROM payment_method WHERE code = ?");
                LocalItem row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int code = CursorUtil.columnIndex(statement, "code");
                    int label = CursorUtil.columnIndex(statement, "label");
                    int tendered = CursorUtil.columnIndex(statement, "tendered");
                    int enabled = CursorUtil.columnIndex(statement, "enabled");
                    int sortOrder = CursorUtil.columnIndex(statement, "sort_order");
                    int source = CursorUtil.columnIndex(statement, "source");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new LocalItem();
                        // Fields map as follows: code to key, label to name, tendered to pinned,
                        // enabled to visible (both true when nonzero), sort_order to priority, and
                        // source to location.
                        if (statement.isNull(code)) row.key = null; else row.key = statement.getText(code);
                        if (statement.isNull(label)) row.name = null; else row.name = statement.getText(label);
                        row.pinned = (int) statement.getLong(tendered) != 0;
                        row.visible = (int) statement.getLong(enabled) != 0;
                        row.priority = (int) statement.getLong(sortOrder);
                        if (statement.isNull(source)) row.location = null; else row.location = statement.getText(source);
                        // updated_at reads 0 when NULL.
                        row.updatedAt = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 21: {
                String kind = argument;
                // Clears every lookup row of one kind. There is no null branch, so a non-null kind
                // is expected.
                SQLiteStatement statement = conn.prepare("DELETE FROM lookup WHERE kind = ?");
                try {
                    statement.bindText(1, kind);
                    statement.step();
                } finally { statement.close(); }
                return null;
            }
            case 22: {
                String kind = argument;
                // Returns all lookup entries of one kind, ordered by sort_order with label
                // breaking ties. For example, two entries with sort_order 1 come out
                // alphabetically by label.
                SQLiteStatement statement = conn.prepare("SELECT * FROM lookup WHERE kind = ? ORDER BY sort_order, label");
                List<Item> rows = null;
                try {
                    statement.bindText(1, kind);
                    int kindCol = CursorUtil.columnIndex(statement, "kind");
                    int codeCol = CursorUtil.columnIndex(statement, "code");
                    int labelCol = CursorUtil.columnIndex(statement, "label");
                    int sortOrderCol = CursorUtil.columnIndex(statement, "sort_order");
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        Item row = new Item();
                        // As in case 12, these empty defaults are always overwritten by the
                        // assignments below.
                        row.kind = "";
                        row.code = "";
                        row.label = "";
                        if (statement.isNull(kindCol)) row.kind = null; else row.kind = statement.getText(kindCol);
                        if (statement.isNull(codeCol)) row.code = null; else row.code = statement.getText(codeCol);
                        if (statement.isNull(labelCol)) row.label = null; else row.label = statement.getText(labelCol);
                        // sort_order is narrowed to int and a NULL reads as 0, although SQLite
                        // sorts a NULL before every number in the ORDER BY.
                        row.sortOrder = (int) statement.getLong(sortOrderCol);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 23: {
                // Returns all refunds of one sale, oldest first by created_at.
                SQLiteStatement statement = conn.prepare("SELECT * FROM refund WHERE sale_id = ? ORDER BY created_at");
                List<TransferTask> rows = null;
                try {
                    // A null sale id binds NULL and gives an empty list.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int refundNo = CursorUtil.columnIndex(statement, "refund_no");
                    int saleId = CursorUtil.columnIndex(statement, "sale_id");
                    int receiptNo = CursorUtil.columnIndex(statement, "receipt_no");
                    int reason = CursorUtil.columnIndex(statement, "reason");
                    int reasonDetails = CursorUtil.columnIndex(statement, "reason_details");
                    int method = CursorUtil.columnIndex(statement, "method");
                    int subtotal = CursorUtil.columnIndex(statement, "subtotal");
                    int discountReversed = CursorUtil.columnIndex(statement, "discount_reversed");
                    int taxReversed = CursorUtil.columnIndex(statement, "tax_reversed");
                    int total = CursorUtil.columnIndex(statement, "total");
                    int decimals = CursorUtil.columnIndex(statement, "decimals");
                    int currencySymbol = CursorUtil.columnIndex(statement, "currency_symbol");
                    int itemCount = CursorUtil.columnIndex(statement, "item_count");
                    int userId = CursorUtil.columnIndex(statement, "user_id");
                    int userName = CursorUtil.columnIndex(statement, "user_name");
                    int userUsername = CursorUtil.columnIndex(statement, "user_username");
                    int approvedById = CursorUtil.columnIndex(statement, "approved_by_id");
                    int approvedByName = CursorUtil.columnIndex(statement, "approved_by_name");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int serverStatus = CursorUtil.columnIndex(statement, "server_status");
                    int serverTotal = CursorUtil.columnIndex(statement, "server_total");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int syncedAt = CursorUtil.columnIndex(statement, "synced_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        TransferTask row = new TransferTask();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(refundNo)) row.refundNo = null; else row.refundNo = statement.getText(refundNo);
                        if (statement.isNull(saleId)) row.saleId = null; else row.saleId = statement.getText(saleId);
                        if (statement.isNull(receiptNo)) row.receiptNo = null; else row.receiptNo = statement.getText(receiptNo);
                        if (statement.isNull(reason)) row.reason = null; else row.reason = statement.getText(reason);
                        if (statement.isNull(reasonDetails)) row.reasonDetails = null; else row.reasonDetails = statement.getText(reasonDetails);
                        if (statement.isNull(method)) row.method = null; else row.method = statement.getText(method);
                        // The amount columns are integer longs read without NULL checks, so a NULL
                        // becomes 0. Only server_total, further down, keeps NULL as a null field.
                        row.subtotal = statement.getLong(subtotal);
                        row.discountReversed = statement.getLong(discountReversed);
                        row.taxReversed = statement.getLong(taxReversed);
                        row.total = statement.getLong(total);
                        row.decimals = (int) statement.getLong(decimals);
                        if (statement.isNull(currencySymbol)) row.currencySymbol = null; else row.currencySymbol = statement.getText(currencySymbol);
                        row.itemCount = statement.getLong(itemCount);
                        if (statement.isNull(userId)) row.userId = null; else row.userId = statement.getText(userId);
                        if (statement.isNull(userName)) row.userName = null; else row.userName = statement.getText(userName);
                        if (statement.isNull(userUsername)) row.userUsername = null; else row.userUsername = statement.getText(userUsername);
                        if (statement.isNull(approvedById)) row.approvedById = null; else row.approvedById = statement.getText(approvedById);
                        if (statement.isNull(approvedByName)) row.approvedByName = null; else row.approvedByName = statement.getText(approvedByName);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(serverStatus)) row.serverStatus = null; else row.serverStatus = statement.getText(serverStatus);
                        // serverTotal is the one nullable amount, so a refund with no server total
                        // can be told apart from one whose total is 0.
                        if (statement.isNull(serverTotal)) row.serverTotal = null; else row.serverTotal = statement.getLong(serverTotal);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        // synced_at has no NULL check, so a NULL synced_at reads as 0.
                        row.syncedAt = statement.getLong(syncedAt);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 24: {
                // Loads one refund by id with the same mapping as case 23, or returns null when
                // none matches.
                SQLiteStatement statement = conn.prepare("SELECT * FROM refund WHERE id = ?");
                TransferTask row = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int refundNo = CursorUtil.columnIndex(statement, "refund_no");
                    int saleId = CursorUtil.columnIndex(statement, "sale_id");
                    int receiptNo = CursorUtil.columnIndex(statement, "receipt_no");
                    int reason = CursorUtil.columnIndex(statement, "reason");
                    int reasonDetails = CursorUtil.columnIndex(statement, "reason_details");
                    int method = CursorUtil.columnIndex(statement, "method");
                    int subtotal = CursorUtil.columnIndex(statement, "subtotal");
                    int discountReversed = CursorUtil.columnIndex(statement, "discount_reversed");
                    int taxReversed = CursorUtil.columnIndex(statement, "tax_reversed");
                    int total = CursorUtil.columnIndex(statement, "total");
                    int decimals = CursorUtil.columnIndex(statement, "decimals");
                    int currencySymbol = CursorUtil.columnIndex(statement, "currency_symbol");
                    int itemCount = CursorUtil.columnIndex(statement, "item_count");
                    int userId = CursorUtil.columnIndex(statement, "user_id");
                    int userName = CursorUtil.columnIndex(statement, "user_name");
                    int userUsername = CursorUtil.columnIndex(statement, "user_username");
                    int approvedById = CursorUtil.columnIndex(statement, "approved_by_id");
                    int approvedByName = CursorUtil.columnIndex(statement, "approved_by_name");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int serverStatus = CursorUtil.columnIndex(statement, "server_status");
                    int serverTotal = CursorUtil.columnIndex(statement, "server_total");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int syncedAt = CursorUtil.columnIndex(statement, "synced_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    if (statement.step()) {
                        row = new TransferTask();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(refundNo)) row.refundNo = null; else row.refundNo = statement.getText(refundNo);
                        if (statement.isNull(saleId)) row.saleId = null; else row.saleId = statement.getText(saleId);
                        if (statement.isNull(receiptNo)) row.receiptNo = null; else row.receiptNo = statement.getText(receiptNo);
                        if (statement.isNull(reason)) row.reason = null; else row.reason = statement.getText(reason);
                        if (statement.isNull(reasonDetails)) row.reasonDetails = null; else row.reasonDetails = statement.getText(reasonDetails);
                        if (statement.isNull(method)) row.method = null; else row.method = statement.getText(method);
                        row.subtotal = statement.getLong(subtotal);
                        row.discountReversed = statement.getLong(discountReversed);
                        row.taxReversed = statement.getLong(taxReversed);
                        row.total = statement.getLong(total);
                        row.decimals = (int) statement.getLong(decimals);
                        if (statement.isNull(currencySymbol)) row.currencySymbol = null; else row.currencySymbol = statement.getText(currencySymbol);
                        row.itemCount = statement.getLong(itemCount);
                        if (statement.isNull(userId)) row.userId = null; else row.userId = statement.getText(userId);
                        if (statement.isNull(userName)) row.userName = null; else row.userName = statement.getText(userName);
                        if (statement.isNull(userUsername)) row.userUsername = null; else row.userUsername = statement.getText(userUsername);
                        if (statement.isNull(approvedById)) row.approvedById = null; else row.approvedById = statement.getText(approvedById);
                        if (statement.isNull(approvedByName)) row.approvedByName = null; else row.approvedByName = statement.getText(approvedByName);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(serverStatus)) row.serverStatus = null; else row.serverStatus = statement.getText(serverStatus);
                        if (statement.isNull(serverTotal)) row.serverTotal = null; else row.serverTotal = statement.getLong(serverTotal);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        row.syncedAt = statement.getLong(syncedAt);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 25: {
                // Runs the same statement and mapping as case 23: all refunds of a sale in
                // created_at order.
                SQLiteStatement statement = conn.prepare("SELECT * FROM refund WHERE sale_id = ? ORDER BY created_at");
                List<TransferTask> rows = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int refundNo = CursorUtil.columnIndex(statement, "refund_no");
                    int saleId = CursorUtil.columnIndex(statement, "sale_id");
                    int receiptNo = CursorUtil.columnIndex(statement, "receipt_no");
                    int reason = CursorUtil.columnIndex(statement, "reason");
                    int reasonDetails = CursorUtil.columnIndex(statement, "reason_details");
                    int method = CursorUtil.columnIndex(statement, "method");
                    int subtotal = CursorUtil.columnIndex(statement, "subtotal");
                    int discountReversed = CursorUtil.columnIndex(statement, "discount_reversed");
                    int taxReversed = CursorUtil.columnIndex(statement, "tax_reversed");
                    int total = CursorUtil.columnIndex(statement, "total");
                    int decimals = CursorUtil.columnIndex(statement, "decimals");
                    int currencySymbol = CursorUtil.columnIndex(statement, "currency_symbol");
                    int itemCount = CursorUtil.columnIndex(statement, "item_count");
                    int userId = CursorUtil.columnIndex(statement, "user_id");
                    int userName = CursorUtil.columnIndex(statement, "user_name");
                    int userUsername = CursorUtil.columnIndex(statement, "user_username");
                    int approvedById = CursorUtil.columnIndex(statement, "approved_by_id");
                    int approvedByName = CursorUtil.columnIndex(statement, "approved_by_name");
                    int syncState = CursorUtil.columnIndex(statement, "sync_state");
                    int serverId = CursorUtil.columnIndex(statement, "server_id");
                    int serverStatus = CursorUtil.columnIndex(statement, "server_status");
                    int serverTotal = CursorUtil.columnIndex(statement, "server_total");
                    int syncError = CursorUtil.columnIndex(statement, "sync_error");
                    int syncedAt = CursorUtil.columnIndex(statement, "synced_at");
                    int createdAt = CursorUtil.columnIndex(statement, "created_at");
                    int updatedAt = CursorUtil.columnIndex(statement, "updated_at");
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        TransferTask row = new TransferTask();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(refundNo)) row.refundNo = null; else row.refundNo = statement.getText(refundNo);
                        if (statement.isNull(saleId)) row.saleId = null; else row.saleId = statement.getText(saleId);
                        if (statement.isNull(receiptNo)) row.receiptNo = null; else row.receiptNo = statement.getText(receiptNo);
                        if (statement.isNull(reason)) row.reason = null; else row.reason = statement.getText(reason);
                        if (statement.isNull(reasonDetails)) row.reasonDetails = null; else row.reasonDetails = statement.getText(reasonDetails);
                        if (statement.isNull(method)) row.method = null; else row.method = statement.getText(method);
                        row.subtotal = statement.getLong(subtotal);
                        row.discountReversed = statement.getLong(discountReversed);
                        row.taxReversed = statement.getLong(taxReversed);
                        row.total = statement.getLong(total);
                        row.decimals = (int) statement.getLong(decimals);
                        if (statement.isNull(currencySymbol)) row.currencySymbol = null; else row.currencySymbol = statement.getText(currencySymbol);
                        row.itemCount = statement.getLong(itemCount);
                        if (statement.isNull(userId)) row.userId = null; else row.userId = statement.getText(userId);
                        if (statement.isNull(userName)) row.userName = null; else row.userName = statement.getText(userName);
                        if (statement.isNull(userUsername)) row.userUsername = null; else row.userUsername = statement.getText(userUsername);
                        if (statement.isNull(approvedById)) row.approvedById = null; else row.approvedById = statement.getText(approvedById);
                        if (statement.isNull(approvedByName)) row.approvedByName = null; else row.approvedByName = statement.getText(approvedByName);
                        if (statement.isNull(syncState)) row.syncState = null; else row.syncState = statement.getText(syncState);
                        if (statement.isNull(serverId)) row.serverId = null; else row.serverId = statement.getText(serverId);
                        if (statement.isNull(serverStatus)) row.serverStatus = null; else row.serverStatus = statement.getText(serverStatus);
                        if (statement.isNull(serverTotal)) row.serverTotal = null; else row.serverTotal = statement.getLong(serverTotal);
                        if (statement.isNull(syncError)) row.syncError = null; else row.syncError = statement.getText(syncError);
                        row.syncedAt = statement.getLong(syncedAt);
                        row.createdAt = statement.getLong(createdAt);
                        row.updatedAt = statement.getLong(updatedAt);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 26: {
                // Returns the lines of one refund ordered by line_no; the list is empty when the
                // refund has none.
                SQLiteStatement statement = conn.prepare("SELECT * FROM refund_line WHERE refund_id = ? ORDER BY line_no");
                List<Entry> rows = null;
                try {
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int id = CursorUtil.columnIndex(statement, "id");
                    int refundId = CursorUtil.columnIndex(statement, "refund_id");
                    int saleLineId = CursorUtil.columnIndex(statement, "sale_line_id");
                    int lineNo = CursorUtil.columnIndex(statement, "line_no");
                    int variantId = CursorUtil.columnIndex(statement, "variant_id");
                    int sku = CursorUtil.columnIndex(statement, "sku");
                    int name = CursorUtil.columnIndex(statement, "name");
                    int quantity = CursorUtil.columnIndex(statement, "quantity");
                    int unitPrice = CursorUtil.columnIndex(statement, "unit_price");
                    int originalTotal = CursorUtil.columnIndex(statement, "original_total");
                    int discountReversed = CursorUtil.columnIndex(statement, "discount_reversed");
                    int taxReversed = CursorUtil.columnIndex(statement, "tax_reversed");
                    int amount = CursorUtil.columnIndex(statement, "amount");
                    rows = new ArrayList<>();
                    while (statement.step()) {
                        Entry row = new Entry();
                        if (statement.isNull(id)) row.id = null; else row.id = statement.getText(id);
                        if (statement.isNull(refundId)) row.refundId = null; else row.refundId = statement.getText(refundId);
                        if (statement.isNull(saleLineId)) row.saleLineId = null; else row.saleLineId = statement.getText(saleLineId);
                        // line_no is narrowed to int. quantity and the money columns stay long and
                        // read 0 when NULL.
                        row.lineNo = (int) statement.getLong(lineNo);
                        if (statement.isNull(variantId)) row.variantId = null; else row.variantId = statement.getText(variantId);
                        if (statement.isNull(sku)) row.sku = null; else row.sku = statement.getText(sku);
                        if (statement.isNull(name)) row.name = null; else row.name = statement.getText(name);
                        row.quantity = statement.getLong(quantity);
                        row.unitPrice = statement.getLong(unitPrice);
                        row.originalTotal = statement.getLong(originalTotal);
                        row.discountReversed = statement.getLong(discountReversed);
                        row.taxReversed = statement.getLong(taxReversed);
                        row.amount = statement.getLong(amount);
                        rows.add(row);
                    }
                } finally { statement.close(); }
                return rows;
            }
            case 27: {
                // Backticks quote key as an identifier, since KEY is also an SQLite keyword. The
                // columnIndex call below uses the bare result-column name.
                SQLiteStatement statement = conn.prepare("SELECT * FROM report_cache WHERE `key` = ?");
                NamedStamp row = null;
                try {
                    // A null key binds NULL and returns null.
                    if (argument == null) statement.bindNull(1); else statement.bindText(1, argument);
                    int key = CursorUtil.columnIndex(statement, "key");
                    int json = CursorUtil.columnIndex(statement, "json");
                    int fetchedAt = CursorUtil.columnIndex(statement, "fetched_at");
                    if (statement.step()) {
                        row = new NamedStamp();
                        // key goes into name and json into label, with the JSON kept as raw text
                        // and not parsed here.
                        if (statement.isNull(key)) row.name = null; else row.name = statement.getText(key);
                        if (statement.isNull(json)) row.label = null; else row.label = statement.getText(json);
                        // fetched_at goes into time; a NULL reads as 0.
                        row.time = statement.getLong(fetchedAt);
                    }
                } finally { statement.close(); }
                return row;
            }
            case 28: {
                String id = argument;
                // Deletes a role by id unless is_system is nonzero. A system role or an unknown id
                // leaves the table unchanged and raises no error.
                SQLiteStatement statement = conn.prepare("DELETE FROM role WHERE id = ? AND is_system = 0");
                try {
                    // There is no null branch here, unlike the role_permission delete in the
                    // default branch.
                    statement.bindText(1, id);
                    statement.step();
                    // Returned from inside the try: ConnectionHelper.refresh runs after the DELETE
                    // has stepped and before finally closes the statement, and its value becomes
                    // the result of execute.
                    return ConnectionHelper.refresh(conn);
                } finally { statement.close(); }
            }
            // Reached for every opcode outside 0 to 28. Removes all role_permission rows of one
            // role; a null role id binds NULL and matches nothing.
            default: {
                String roleId = argument;
                SQLiteStatement statement = conn.prepare("DELETE FROM role_permission WHERE role_id = ?");
                try {
                    if (roleId == null) statement.bindNull(1); else statement.bindText(1, roleId);
                    // Unlike case 28, this branch does not call ConnectionHelper.refresh, and it
                    // returns null.
                    statement.step();
                } finally { statement.close(); }
                return null;
            }
        }
    }
}
