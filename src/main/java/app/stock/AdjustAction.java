package app.stock;

import androidx.sqlite.SQLiteConnection;

import app.auth.UserSession;
import app.db.query.SqlStatementAction;
import app.util.DatabaseUtils;
import app.util3.Discount;

import com.taldavo.android.data.db.PosDatabase;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import json.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import model.Counter;
import model.StockAdjustmentEntry;
import model.SyncQueueRow;

/**
 * The body of a stock adjustment's transaction. It moves the variant's pending stock by the
 * adjustment, stores the stock_adjustment row, audits STOCK_ADJUSTED and queues STOCK_ADJUST for
 * upload. A refusal (NOT_FOUND, NO_CHANGE, TOO_MANY) is left in rejection[0] and nothing is
 * written; the saved row is left in saved[0].
 */
public final class AdjustAction implements Runnable {
    public final AdjustResult adjustment;
    public final String variantId;
    public final String[] rejection;
    public final boolean counted;
    public final long quantity;
    /** RECEIVED, REMOVED or COUNT. */
    public final String type;
    public final long now;
    public final String reason;
    public final String note;
    public final UserSession user;
    public final StockAdjustmentEntry[] saved;

    public AdjustAction(AdjustResult adjustment, String variantId, String[] rejection, boolean counted, long quantity,
            String type, long now, String reason, String note, UserSession user, StockAdjustmentEntry[] saved) {
        this.adjustment = adjustment;
        this.variantId = variantId;
        this.rejection = rejection;
        this.counted = counted;
        this.quantity = quantity;
        this.type = type;
        this.now = now;
        this.reason = reason;
        this.note = note;
        this.user = user;
        this.saved = saved;
    }

    @Override
    public final void run() {
        PosDatabase db = adjustment.database;
        Discount variant = db.categoryDao().findProduct(variantId);
        if (variant == null || ! variant.active) {
            rejection[0] = "NOT_FOUND";
            return;
        }
        // On hand is the server quantity plus the local movements not yet confirmed.
        Counter stock = db.categoryDao().findRole(variantId);
        long before = stock == null ? 0L : stock.attempts + stock.bytes;
        long delta;
        if (counted) {
            // A count sets the quantity: the delta is what makes the stock equal the count.
            delta = quantity - before;
        } else if ("REMOVED".equals(type)) {
            // More than is on hand cannot be removed.
            if (quantity > before) {
                rejection[0] = "TOO_MANY";
                return;
            }
            delta = -quantity;
        } else {
            delta = quantity;
        }
        if (delta == 0L) {
            rejection[0] = "NO_CHANGE";
            return;
        }

        // Stock: the movement stays pending until the upload is confirmed.
        Integer changed = (Integer) DatabaseUtils.performBlocking(db, false, true,
                new SqlStatementAction(delta, now, 0, variantId));
        if (changed == null || changed.intValue() == 0) {
            Counter created = new Counter();
            created.key = variantId;
            created.attempts = 0L;
            created.bytes = delta;
            created.timestamp = now;
            db.categoryDao().saveRole(created);
        }

        // The adjustment row.
        StockAdjustmentEntry entry = new StockAdjustmentEntry();
        entry.id = UUID.randomUUID().toString();
        entry.productId = variant.productId;
        entry.variantId = variantId;
        String productName = variant.productName == null ? "" : variant.productName;
        // "Shirt" with variant "Blue" is stored as "Shirt (Blue)".
        entry.productName = variant.name == null || variant.name.isEmpty() || variant.name.equals(productName)
                ? productName : productName + " (" + variant.name + ")";
        entry.sku = variant.sku == null ? "" : variant.sku;
        entry.kind = type;
        entry.delta = delta;
        entry.beforeQty = before;
        entry.reason = reason;
        entry.note = note;
        entry.userId = user.id;
        entry.userName = user.getDisplayName();
        entry.syncState = "PENDING";
        entry.syncError = null;
        entry.serverAfter = -1L;
        entry.createdAt = now;
        entry.updatedAt = now;
        DatabaseUtils.performBlocking(db, false, true, new Insert(adjustment, entry));

        // Operator audit trail.
        Map details = new LinkedHashMap();
        details.put("product", entry.productName);
        details.put("sku", entry.sku);
        details.put("kind", type);
        details.put("reason", reason);
        details.put("before", before);
        details.put("delta", delta);
        details.put("after", before + delta);
        adjustment.auditLogger.insert(adjustment.auditLogger.newEntry("STOCK_ADJUSTED", user.id,
                user.getDisplayName(), "stock", entry.id, details));

        // Upload, after the product's own create when that is still queued.
        SyncQueueRow productCreate = db.paymentDao().findOperationByKeys("product", variant.productId, "PRODUCT_CREATE");
        String dependsOn = productCreate != null && ! "DONE".equals(productCreate.status) ? productCreate.opId : null;
        JsonObject payload = new JsonObject();
        payload.addProperty("clientAdjustmentId", entry.id);
        payload.addProperty("clientProductId", variant.productId);
        if (variant.productServerId != null)
            payload.addProperty("productId", variant.productServerId);
        payload.addProperty("localVariantId", variantId);
        payload.addProperty("variantKey", variant.variantKey);
        payload.addProperty("sku", entry.sku);
        payload.addProperty("kind", type);
        payload.addProperty("quantity", quantity);
        payload.addProperty("delta", delta);
        payload.addProperty("reason", reason);
        if (note != null)
            payload.addProperty("note", note);
        payload.addProperty("adjustedAt", DatabaseUtils.formatTimestamp(now));
        JsonObject staff = new JsonObject();
        staff.addProperty("localUserId", user.id);
        staff.addProperty("username", user.name);
        staff.addProperty("name", user.getDisplayName());
        payload.add("staff", staff);
        adjustment.outbox.enqueue("stock", entry.id, "STOCK_ADJUST", payload, dependsOn);

        saved[0] = entry;
    }

    /** Inserts the stock_adjustment row on the transaction's connection. */
    public static final class Insert implements Function1 {
        public final AdjustResult adjustment;
        public final StockAdjustmentEntry entry;

        public Insert(AdjustResult adjustment, StockAdjustmentEntry entry) {
            this.adjustment = adjustment;
            this.entry = entry;
        }

        @Override
        public final Object invoke(Object connection) {
            ((app.util.d_2) adjustment.helper.secondary).insertOne((SQLiteConnection) connection, entry);
            return Unit.INSTANCE;
        }
    }
}
