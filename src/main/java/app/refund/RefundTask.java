package app.refund;

import androidx.lifecycle.a1_2;

import app.db.query.FragmentStore;
import app.db.query.SqlStatementAction;
import app.db.query.SqlUpdateTask;
import app.db.query.ConnectionTask;

import app.auth.UserSession;

import app.sales2.SaleService;

import app.session.AuditLogger;

import app.sync.PreferenceStore;

import app.util.DatabaseUtils;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import model.Counter;
import model.Entry;
import model.SaleLine;
import model.SyncQueueRow;
import model.Transaction;
import model.TransferTask;

import j4.n_2;
import j4.r_2;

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
     * statusHolder and output are one-slot holders read after run(). At most one of them is set,
     * and neither is set if computeRefund throws.
     */
    public final String[] statusHolder;
    public final LinkedHashMap quantities;
    public final UserSession approver;
    public final SettingsHolder context;
    public final String saleId;
    public final String reason, reasonDetails, refundMethod;
    public final UserSession staff;
    public final long createdAt;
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
        final FragmentStore s = controller.data;
        final PosDatabase db = controller.owner;
        SaleService service = (SaleService) controller.extra;

        // 1. Load the original receipt.
        Transaction sale = service.heldSaleDao.findSale(saleId);
        if (sale == null) {
            statusHolder[0] = "NOT_FOUND";
            return;
        }
        List<SaleLine> lines = service.heldSaleDao.querySales(saleId);
        // Lets refund lines find their sale line by id. A repeated id keeps the last line.
        HashMap sl = new HashMap();
        for (SaleLine k : lines) {
            sl.put(k.lineId, k);
        }

        // 2. Work out which items this refund is for.
        LinkedHashMap requested = new LinkedHashMap();
        // The loop walks the sale's lines, so requested ids not on the sale are ignored and the
        // order follows the sale.
        for (SaleLine k : lines) {
            final String lineId = k.lineId;
            final Long quantity = (Long) quantities.get(lineId);
            if (quantity == null || quantity <= 0) continue;
            final Long remaining = k.soldQuantity - k.refundedQuantity;
            // This is checked here so an excess returns TOO_MANY before anything is written.
            if (quantity > remaining) {
                statusHolder[0] = "TOO_MANY";
                return;
            }
            requested.put(k.lineId, quantity);
        }
        if (requested.isEmpty()) {
            statusHolder[0] = "NOTHING_SELECTED";
            return;
        }
        // This can still throw IllegalArgumentException, and at this point nothing has been
        // written.
        RefundBreakdown refund = RefundCalculator.computeRefund(
                controller.calculateTotals(sale, lines), requested);
        // 3. Refund header.
        TransferTask header = new TransferTask();
        header.a = java.util.UUID.randomUUID().toString();
        // "%06d" pads to at least six digits with ASCII digits: prefix "A" and sequence 42 give
        // "RA000042".
        header.b = "R" + service.receiptPrefix() + String.format(Locale.ROOT, "%06d", db.productDao().nextSequence("refund"));
        header.c = sale.a;
        header.d = sale.b;
        header.e = reason;
        header.f = reasonDetails;
        header.g = refundMethod;
        header.l = sale.k;
        header.m = sale.j;
        header.h = Money.fromDecimal(refund.subtotal, header.l).units;
        header.i = Money.fromDecimal(refund.discount, header.l).units;
        header.j = Money.fromDecimal(refund.tax, header.l).units;
        header.k = Money.fromDecimal(refund.total, header.l).units;
        header.o = staff.id;
        // The login name goes to q and is synced as "username", while p holds the display name.
        String staffName = staff.name;
        header.p = staff.getDisplayName();
        header.q = staffName;
        header.r = approver.id;
        header.s = approver.getDisplayName();
        // This stays PENDING unless the sale is cancelled.
        header.t = "PENDING";
        header.z = createdAt;
        header.A = createdAt;
        // 4. Refund lines.
        ArrayList<Entry> returnLines = new ArrayList<>();
        for (app.refund.RefundLine r : refund.lines) {
            String lineId = r.lineId;
            long quantity = r.quantity;
            // This is never null, because refund lines only carry ids taken from this sale's
            // lines.
            SaleLine orig = (SaleLine) sl.get(lineId);
            Entry entry = new Entry();
            entry.a = java.util.UUID.randomUUID().toString();
            entry.b = header.a;
            entry.c = orig.lineId;
            entry.d = orig.lineNo;
            // Refunded-product snapshot.
            entry.e = orig.productId;
            entry.f = orig.sku;
            String m = orig.productName;
            // Example: "Shirt" with variant "Blue" becomes "Shirt (Blue)". A null variant would
            // throw here.
            if (!orig.variant.isEmpty() && !orig.variant.equals(orig.productName)) {
                m = orig.productName + " (" + orig.variant + ")";
            }
            entry.g = m;
            entry.h = quantity;
            entry.i = orig.stockLocation;
            entry.j = Money.fromDecimal(r.gross, sale.k).units;
            entry.k = Money.fromDecimal(r.discount, sale.k).units;
            entry.l = Money.fromDecimal(r.tax, sale.k).units;
            entry.m = Money.fromDecimal(r.total, sale.k).units;
            // This totals the returned items across lines and is logged as "items".
            header.n += quantity;
            returnLines.add(entry);
        }
        // Insert the refund & refund-lines
        DatabaseUtils.execute(s.active, false, true, new ConnectionTask(s, header, 1));
        DatabaseUtils.execute(s.active, false, true, new a1_2(9, s, returnLines));
        // 5. Update each returned line's sale line and stock.
        for (Entry w : returnLines) {
            // Returned quantity on the sale line.
            DatabaseUtils.execute((PosDatabase_Impl) db.refundDao().database, false, true, new SqlUpdateTask(2, w.h, w.c));
            // Counter.
            int barracks = (int) DatabaseUtils.execute((PosDatabase_Impl) db.categoryDao().root, false, true, new SqlStatementAction(w.h, createdAt, 0, w.e));
            if (barracks == 0) {
                if (db.categoryDao().findCounter(w.e) != null) {
                    Counter counter = new Counter();
                    counter.a = w.e;
                    counter.c = w.h;
                    counter.d = createdAt;
                    db.categoryDao().save(counter);
                }
            }
        }
        // 6. Record the refund total on the sale.
        DatabaseUtils.execute((PosDatabase_Impl) db.refundDao().database, false, true,
                new SqlStatementAction(header.k, createdAt, 3, sale.a));

        // A refund on a cancelled sale is stored as CANCELLED and never queued for sync. It is
        // still audited.
        if ("CANCELLED".equals(sale.state)) {
            header.t = "CANCELLED";
            s.writeRecord(header);
        } else {
            // Queue the refund for sync, linked to the sale's queued create when there is one.
            SyncQueueRow saleOp = db.paymentDao()
                    .findPending("sale", sale.a, "ORDER_CREATE");
            PreferenceStore store = (PreferenceStore) controller.listener;
            String id = header.a;
            r_2 body = new r_2();
            body.j("clientRefundId", header.a);
            body.j("refundNo", header.b);
            body.j("clientOrderId", sale.a);
            body.j("receiptNo", sale.b);
            n_2 jl = new n_2();
            for (Entry w : returnLines) {
                r_2 l = new r_2();
                l.i("lineNo", w.d);
                l.j("sku", w.f);
                l.i("quantity", w.h);
                jl.h(l);
            }
            body.h("items", jl);
            body.j("reason", header.e);
            // A null reasonDetails is left out of the body rather than sent.
            if (header.f != null) body.j("reasonDetails", header.f);
            body.j("refundMethod", header.g);
            body.i("total", BigDecimal.valueOf(header.k, header.l));
            body.j("refundedAt", DatabaseUtils.formatTimestamp(header.z));
            r_2 staffJson = new r_2();
            staffJson.j("localUserId", staff.id);
            staffJson.j("username", staffName);
            staffJson.j("name", staff.getDisplayName());
            body.h("staff", staffJson);
            r_2 approvedByJson = new r_2();
            approvedByJson.j("localUserId", header.r);
            approvedByJson.j("name", header.s);
            body.h("approvedBy", approvedByJson);
            store.enqueue("refund", id, "REFUND_CREATE", body,
                    saleOp == null ? null : saleOp.key);
        }
        // 7. Operator audit trail.
        Map meta = new LinkedHashMap();
        meta.put("refundNo", header.b);
        meta.put("receiptNo", header.d);
        meta.put("total", header.k);
        meta.put("items", header.n);
        meta.put("reason", header.e);
        meta.put("method", header.g);
        meta.put("approvedBy", header.s);
        AuditLogger auditLogger = (AuditLogger) controller.values;
        auditLogger.insert(auditLogger.newEntry("REFUND_CREATED", staff.id, staff.nickname, "refund", header.a, meta));
        // This is set only after every write has been made.
        output[0] = header;
    }
}
