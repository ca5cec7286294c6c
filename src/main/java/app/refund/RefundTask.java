/*
 * Runs one refund from start to finish in a fixed order. First it loads the sale and its lines and
 * checks every requested count against what is still unrefunded. Next it has RefundCalculator
 * price the valid counts. Only then does it write: the header and entries, each sale line's
 * refunded quantity and the variant's stock counter, and the sale's refund total. It then queues a
 * sync entry, or marks the header cancelled, and appends an audit entry. All checks run before the
 * first write, so an early exit leaves the database untouched.
 */
package app.refund;

import androidx.lifecycle.a1_2;

import app.db.query.FragmentStore;
import app.db.query.SqlStatementAction;
import app.db.query.SqlUpdateTask;
import app.db.query.ConnectionTask;

import app.auth.UserSession;

import app.sales2.SaleService;

import app.session.AuditLogger;

import prefs.PreferenceStore;

import app.util.DatabaseUtils;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import model.Counter;
import model.Entry;
import model.SaleLine;
import model.SyncQueueRow;
import model.Transaction;
import model.TransferTask;

import json.JsonArray;
import json.JsonObject;

import money.Money;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Records a refund against a sale: the refund and its lines, the returned stock,
 * the sale's refund total, the sync queue entry and the audit log entry.
 * Sets {@code statusHolder[0]} when the refund can't be made, else {@code output[0]}.
 */

public final class RefundTask implements Runnable {

    /**
     * Index 0 receives NOT_FOUND, TOO_MANY or NOTHING_SELECTED on an early exit; a run that
     * reaches the end never writes it.
     */
    public final String[] statusHolder;
    /**
     * Requested return counts keyed by sale-line id; each value is read as a Long, and null, zero
     * or negative counts are skipped.
     */
    public final LinkedHashMap quantities;
    public final UserSession approver;
    public final SettingsHolder context;
    public final String saleId;
    public final String reason, reasonDetails, refundMethod;
    public final UserSession staff;
    /**
     * A single timestamp serves as the header's created and updated times, the new counter's
     * timestamp and the sale update's time argument.
     */
    public final long createdAt;
    /**
     * Index 0 receives the finished header, and only as the run's last step.
     */
    public final TransferTask[] output;

    public RefundTask(SettingsHolder context, String saleId, String[] statusHolder, LinkedHashMap quantities, String reason,
               String reasonDetails, String refundMethod, UserSession staff, UserSession approver, long createdAt, TransferTask[] output) {
        this.context = context;
        this.saleId = saleId;
        this.statusHolder = statusHolder;
        this.quantities = quantities;
        this.reason = reason;
        this.reasonDetails = reasonDetails;
        this.refundMethod = refundMethod;
        this.approver = approver;
        this.staff = staff;
        this.createdAt = createdAt;
        this.output = output;
    }

    @Override
    public void run() {
        final SettingsHolder controller = context;
        final FragmentStore s = (FragmentStore) controller.data;
        final PosDatabase db = (PosDatabase) controller.owner;
        SaleService service = (SaleService) controller.extra;

        // 1. Load the original receipt.
        Transaction sale = service.heldSaleDao.findSale(saleId);
        // A missing sale stops the run before any further read or write.
        if (sale == null) {
            statusHolder[0] = "NOT_FOUND";
            return;
        }
        List<SaleLine> lines = service.heldSaleDao.querySales(saleId);
        // Lookup from line id to sale line, used in step 4 to copy each refunded line's product
        // snapshot.
        HashMap sl = new HashMap();
        for (SaleLine k : lines) {
            sl.put(k.id, k);
        }

        // 2. Work out which items this refund is for.
        LinkedHashMap requested = new LinkedHashMap();
        // Walking the sale's lines rather than the request keeps sale-line order and silently
        // drops requested ids that are not on this sale.
        for (SaleLine k : lines) {
            final String lineId = k.id;
            final Long quantity = (Long) quantities.get(lineId);
            if (quantity == null || quantity <= 0) continue;
            // What can still be refunded is sold minus already refunded: 5 sold with 2 refunded
            // leaves 3, so a request for 4 gives TOO_MANY.
            final Long remaining = k.quantity - k.refundedQty;
            if (quantity > remaining) {
                statusHolder[0] = "TOO_MANY";
                return;
            }
            requested.put(k.id, quantity);
        }
        // Reached when every count was missing or non-positive, or no requested id belongs to this
        // sale.
        if (requested.isEmpty()) {
            statusHolder[0] = "NOTHING_SELECTED";
            return;
        }
        RefundBreakdown refund = RefundCalculator.computeRefund(
                controller.calculateTotals(sale, lines), requested);
        // 3. Refund header.
        TransferTask header = new TransferTask();
        header.id = java.util.UUID.randomUUID().toString();
        // The number is R, then the receipt prefix, then the next refund sequence padded to six
        // digits, so 42 gives R, the prefix and 000042.
        header.refundNo = "R" + service.receiptPrefix() + String.format(Locale.ROOT, "%06d", db.productDao().nextSequence("refund"));
        header.saleId = sale.key;
        header.receiptNo = sale.name;
        header.reason = reason;
        header.reasonDetails = reasonDetails;
        header.method = refundMethod;
        // The sale's retries value sets the decimal places for every money conversion in this run,
        // for the header and the lines alike.
        header.decimals = sale.retries;
        header.currencySymbol = sale.channel;
        header.subtotal = Money.fromDecimal(refund.subtotal, header.decimals).units;
        header.discountReversed = Money.fromDecimal(refund.discount, header.decimals).units;
        header.taxReversed = Money.fromDecimal(refund.tax, header.decimals).units;
        header.total = Money.fromDecimal(refund.total, header.decimals).units;
        header.userId = staff.id;
        String staffName = staff.name;
        header.userName = staff.getDisplayName();
        header.userUsername = staffName;
        header.approvedById = approver.id;
        header.approvedByName = approver.getDisplayName();
        // Starts as PENDING; it is rewritten to CANCELLED below when the sale is cancelled.
        header.syncState = "PENDING";
        header.createdAt = createdAt;
        header.updatedAt = createdAt;
        // 4. Refund lines.
        ArrayList<Entry> returnLines = new ArrayList<>();
        for (app.refund.RefundLine r : refund.lines) {
            String lineId = r.lineId;
            long quantity = r.quantity;
            SaleLine orig = (SaleLine) sl.get(lineId);
            Entry entry = new Entry();
            entry.id = java.util.UUID.randomUUID().toString();
            entry.refundId = header.id;
            entry.saleLineId = orig.id;
            entry.lineNo = orig.lineNo;
            // Refunded-product snapshot.
            entry.variantId = orig.variantId;
            entry.sku = orig.sku;
            String m = orig.name;
            // The variant name is appended only when it is non-empty and differs from the name,
            // giving for example Shirt (Large).
            if (!orig.variantName.isEmpty() && !orig.variantName.equals(orig.name)) {
                m = orig.name + " (" + orig.variantName + ")";
            }
            entry.name = m;
            entry.quantity = quantity;
            entry.unitPrice = orig.unitPrice;
            entry.originalTotal = Money.fromDecimal(r.gross, sale.retries).units;
            entry.discountReversed = Money.fromDecimal(r.discount, sale.retries).units;
            entry.taxReversed = Money.fromDecimal(r.tax, sale.retries).units;
            entry.amount = Money.fromDecimal(r.total, sale.retries).units;
            // itemCount ends as the sum of the refunded quantities across all lines.
            header.itemCount += quantity;
            returnLines.add(entry);
        }
        // Insert the refund & refund-lines
        DatabaseUtils.execute((PosDatabase_Impl) s.active, false, true, new ConnectionTask(s, header, 1));
        DatabaseUtils.execute((PosDatabase_Impl) s.active, false, true, new a1_2(9, s, returnLines));
        // 5. Update each returned line's sale line and stock.
        for (Entry w : returnLines) {
            // Returned quantity on the sale line.
            DatabaseUtils.execute((PosDatabase_Impl) db.refundDao().database, false, true, new SqlUpdateTask(2, w.quantity, w.saleLineId));
            // Counter.
            int barracks = (int) DatabaseUtils.execute((PosDatabase_Impl) db.categoryDao().root, false, true, new SqlStatementAction(w.quantity, createdAt, 0, w.variantId));
            // When the statement returns 0 for barracks and the variant has no counter yet, a
            // Counter is saved with the returned quantity and createdAt.
            if (barracks == 0) {
                if (db.categoryDao().findCounter(w.variantId) == null) {
                    Counter counter = new Counter();
                    counter.key = w.variantId;
                    counter.bytes = w.quantity;
                    counter.timestamp = createdAt;
                    db.categoryDao().save(counter);
                }
            }
        }
        // 6. Record the refund total on the sale.
        DatabaseUtils.execute((PosDatabase_Impl) db.refundDao().database, false, true,
                new SqlStatementAction(header.total, createdAt, 3, sale.key));

        // A cancelled sale gets no sync entry; instead the header is written again with syncState
        // CANCELLED.
        if ("CANCELLED".equals(sale.state)) {
            header.syncState = "CANCELLED";
            s.writeRecord(header);
        } else {
            // Queue the refund for sync, linked to the sale's queued create when there is one.
            SyncQueueRow saleOp = db.paymentDao()
                    .findPending("sale", sale.key, "ORDER_CREATE");
            PreferenceStore store = (PreferenceStore) controller.listener;
            String id = header.id;
            JsonObject body = new JsonObject();
            body.j("clientRefundId", header.id);
            body.j("refundNo", header.refundNo);
            body.j("clientOrderId", sale.key);
            body.j("receiptNo", sale.name);
            JsonArray jl = new JsonArray();
            // Items carry only the line number, sku and quantity; per-line money is not sent.
            for (Entry w : returnLines) {
                JsonObject l = new JsonObject();
                l.i("lineNo", w.lineNo);
                l.j("sku", w.sku);
                l.i("quantity", w.quantity);
                jl.h(l);
            }
            body.h("items", jl);
            body.j("reason", header.reason);
            // reasonDetails is left out of the payload when it is null.
            if (header.reasonDetails != null) body.j("reasonDetails", header.reasonDetails);
            body.j("refundMethod", header.method);
            // The stored units are turned back into a decimal with BigDecimal.valueOf(units,
            // scale): 1250 at 2 decimals is sent as 12.50.
            body.i("total", BigDecimal.valueOf(header.total, header.decimals));
            body.j("refundedAt", DatabaseUtils.formatTimestamp(header.createdAt));
            JsonObject staffJson = new JsonObject();
            staffJson.j("localUserId", staff.id);
            staffJson.j("username", staffName);
            staffJson.j("name", staff.getDisplayName());
            body.h("staff", staffJson);
            JsonObject approvedByJson = new JsonObject();
            approvedByJson.j("localUserId", header.approvedById);
            approvedByJson.j("name", header.approvedByName);
            body.h("approvedBy", approvedByJson);
            // The entry is keyed by the header id and linked to the pending sale-create's opId, or
            // to null when the sale has no pending create.
            store.enqueue("refund", id, "REFUND_CREATE", body,
                    saleOp == null ? null : saleOp.opId);
        }
        // 7. Operator audit trail.
        Map meta = new LinkedHashMap();
        meta.put("refundNo", header.refundNo);
        meta.put("receiptNo", header.receiptNo);
        meta.put("total", header.total);
        meta.put("items", header.itemCount);
        meta.put("reason", header.reason);
        meta.put("method", header.method);
        meta.put("approvedBy", header.approvedByName);
        AuditLogger auditLogger = (AuditLogger) controller.values;
        // The audit entry uses the staff nickname, while the header and payload use the name and
        // display name.
        auditLogger.insert(auditLogger.newEntry("REFUND_CREATED", staff.id, staff.nickname, "refund", header.id, meta));
        // This is set last, so a non-null output[0] means every write above has completed.
        output[0] = header;
    }
}
