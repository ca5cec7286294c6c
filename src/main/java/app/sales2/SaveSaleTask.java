/*
 * Completes a sale as one Runnable. It numbers the receipt, runs blocking database actions for the
 * sale, its lines and its payment, passes each line's negated quantity, acts on any held sale,
 * writes audit entries and queues an ORDER_CREATE sync payload. The receipt number goes into
 * sale.name before any other step, because the database actions, audit maps and payload all read
 * it there. The line loop also finds the pending product-create operation id that is queued with
 * the order. Money values are long minor units, turned into decimals with sale.retries as the
 * scale.
 */
package app.sales2;

import app.util.CommonUtils;
import app.util.DatabaseUtils;

import androidx.lifecycle.a1_2;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.UserPasswordDialogBinding;
import app.db.query.ConnectionAction;
import app.db.query.SaleRepository;
import app.db.query.SqlStatementAction;
import app.db.query.StoreQuery;
import app.db.query.TransactionAction;

import app.auth.UserSession;
import app.session.AuditLogger;
import prefs.PreferenceStore;

import model.ProgressRecord;
import model.SaleLine;
import model.SyncQueueRow;
import model.Transaction;

import json.JsonArray;
import json.JsonValue;
import json.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class SaveSaleTask implements Runnable {
    public final SaleService context;
    public final Transaction sale;
    public final ArrayList lines;
    public final ProgressRecord payment;
    public final long orderId;
    public final Cart cart;
    public final UserSession user;
    public final long discountAmount;

    public SaveSaleTask(SaleService context, Transaction sale, ArrayList lines, ProgressRecord payment, long orderId, Cart cart, UserSession user, long discountAmount) {
        this.context = context;
        this.sale = sale;
        this.lines = lines;
        this.payment = payment;
        this.orderId = orderId;
        this.cart = cart;
        this.user = user;
        this.discountAmount = discountAmount;
    }


    @Override
    public final void run() {
        SaleService service = this.context;
        PosDatabase db = service.database;
        long counter = db.productDao().nextSequence("receipt");
        // The sequence counter is zero-padded to six digits after the store prefix: counter 42
        // gives the prefix followed by 000042, and larger counters keep all their digits.
        String receiptNumber = service.receiptPrefix() + String.format(Locale.ROOT, "%06d", counter);
        Transaction transactionWithReceipt = this.sale;
        // This is set on the shared sale object, so every later step sees the receipt number.
        transactionWithReceipt.name = receiptNumber;
        SaleRepository repo = service.heldSaleDao;
        PosDatabase_Impl repoDb = (PosDatabase_Impl) repo.database;
        Transaction saleToInsert = transactionWithReceipt;
        // The sale, then the lines, then the payment are each handed to performBlocking on the
        // repository's database, one blocking call at a time and in that order.
        DatabaseUtils.performBlocking(repoDb, false, true, new TransactionAction(repo, saleToInsert, 1));
        ArrayList linesToInsert = this.lines;
        repo = service.heldSaleDao;
        repoDb = (PosDatabase_Impl) repo.database;
        DatabaseUtils.performBlocking(repoDb, false, true, new ConnectionAction(repo, linesToInsert, 1));
        ProgressRecord paymentToInsert = this.payment;
        repo = service.heldSaleDao;
        repoDb = (PosDatabase_Impl) repo.database;
        DatabaseUtils.performBlocking(repoDb, false, true, new a1_2(12, repo, paymentToInsert));
        Iterable linesIterable = linesToInsert;
        String orderServerId = null;
        for (Object element : linesIterable) {
            SaleLine line = (SaleLine) element;
            PosDatabase posDb = service.database;
            UserPasswordDialogBinding stockDao = posDb.categoryDao();
            // Each line's quantity is passed negated, together with the order id and variant id,
            // so a line of 3 passes -3.
            DatabaseUtils.performBlocking((PosDatabase_Impl) stockDao.root, false, true,
                    new SqlStatementAction(-line.quantity, this.orderId, 0, line.variantId));
            // For a line without a server product id, the pending PRODUCT_CREATE queue row is looked up.
            // If several lines match, the last one found wins.
            if (line.serverProductId == null) {
                SyncQueueRow createProductRow = posDb.paymentDao().findByEntity("product", line.productId, "PRODUCT_CREATE");
                if (createProductRow != null) {
                    orderServerId = createProductRow.opId;
                }
            }
        }

        // A StoreQuery with the cart's heldId runs only when the cart carries one.
        String heldSaleId = this.cart.heldId;
        if (heldSaleId != null) {
            PosDatabase_Impl posDbImpl = (PosDatabase_Impl) service.heldSaleDao.database;
            DatabaseUtils.performBlocking(posDbImpl, false, true, new StoreQuery(heldSaleId, 6));
        }
        // LinkedHashMap keeps the logged keys in insertion order.
        Map completedLog = new LinkedHashMap<>();
        completedLog.put("receiptNo", this.sale.name);
        completedLog.put("total", this.sale.terminalId);
        completedLog.put("items", this.sale.startedAt);
        completedLog.put("method", this.sale.sourceUrl);
        AuditLogger logger = service.auditLog;
        UserSession session = this.user;
        logger.insert(logger.newEntry("SALE_COMPLETED", session.id, session.nickname, "sale", this.sale.key, completedLog));
        // A discount audit entry is written only for a positive discount amount; zero or a
        // negative amount skips it.
        if (this.discountAmount > 0) {
            Map discountLog = new LinkedHashMap<>();
            discountLog.put("receiptNo", this.sale.name);
            discountLog.put("lineDiscount", this.sale.settledAt);
            discountLog.put("saleDiscount", this.sale.refundedAmount);
            discountLog.put("reason", this.sale.receiptId);
            AuditLogger discountLogger = service.auditLog;
            discountLogger.insert(discountLogger.newEntry("DISCOUNT_APPLIED", session.id, session.nickname, "sale", this.sale.key, discountLog));
        }
        PreferenceStore store = service.prefs;
        String orderUuid = this.sale.key;
        JsonObject item = new JsonObject();

        // orderAccum and item name the same object, so keys added through either end up in one
        // payload.
        JsonObject orderAccum = item;
        String saleKey = this.sale.key;
        item.j("clientOrderId", saleKey);
        item.j("receiptNo", this.sale.name);
        String formattedDate = DatabaseUtils.formatTimestamp(this.sale.createdAt);
        item.j("soldAt", formattedDate);
        item.j("appVersion", this.sale.memo);
        item.j("currency", this.sale.channel);
        JsonObject staff = new JsonObject();
        staff.j("localUserId", this.sale.note);
        staff.j("username", this.sale.location);
        staff.j("name", this.sale.owner);
        item.h("staff", staff);
        String saleCustomerId = this.sale.customerId;
        if (saleCustomerId != null) {
            item.j("localCustomerId", saleCustomerId);
        }
        JsonArray lineItems = new JsonArray();
        for (Object element : linesToInsert) {
            SaleLine line = (SaleLine) element;
            JsonObject lineObject = new JsonObject();
            lineObject.j("localProductId", line.productId);
            lineObject.j("localVariantId", line.variantId);
            String productId = line.serverProductId;
            if (productId != null) {
                lineObject.j("productId", productId);
            }
            String variantId = line.serverVariantId;
            if (variantId != null) {
                lineObject.j("variantId", variantId);
            }
            lineObject.j("sku", line.sku);
            lineObject.j("variantSku", line.variantSku);
            lineObject.j("name", line.name);
            lineObject.j("variantName", line.variantName);
            // An empty attributes string is replaced by {} before parsing.
            String attributes = line.attributes.isEmpty() ? "{}" : line.attributes;
            lineObject.h("attributes", CommonUtils.parseJson(attributes));
            lineObject.j("category", line.category);
            lineObject.j("brand", line.brand);
            long quantity = line.quantity;
            lineObject.i("quantity", quantity);
            int moneyPattern = this.sale.retries;
            // BigDecimal.valueOf with sale.retries as the scale turns minor units into a decimal:
            // 1999 with scale 2 is 19.99. Every amount below uses the same scale.
            java.math.BigDecimal unitPrice = BigDecimal.valueOf(line.unitPrice, moneyPattern);
            lineObject.i("unitPrice", unitPrice);
            long lineDiscount = line.discount;
            // The line discount, and later the tendered amount, appear only when positive; change
            // is always included.
            if (lineDiscount > 0) {
                BigDecimal discountAmount = BigDecimal.valueOf(lineDiscount, this.sale.retries);
                lineObject.i("discount", discountAmount);
            }
            lineItems.h(lineObject);
        }
        orderAccum.h("items", lineItems);
        int moniker = this.sale.retries;
        java.math.BigDecimal subtotal = BigDecimal.valueOf(this.sale.updatedAt, moniker);
        orderAccum.i("subtotal", subtotal);
        JsonObject discount = new JsonObject();
        int discretion = this.sale.retries;
        java.math.BigDecimal totalDiscount = BigDecimal.valueOf(this.sale.voidedAt, discretion);
        discount.i("amount", totalDiscount);
        int moneyConstant = this.sale.retries;
        java.math.BigDecimal manualDiscount = BigDecimal.valueOf(this.sale.refundedAmount, moneyConstant);
        discount.i("manual", manualDiscount);
        JsonArray automaticDiscounts = new JsonArray();
        String payloadJson = this.sale.payloadJson;
        // Each applied rule discount in payloadJson contributes its ruleId, name and amount, with
        // the amount scaled like the other money values.
        JsonValue parsed = CommonUtils.parseJson(payloadJson);
        ArrayList appliedDiscounts = parsed.d().g;
        for (Object element : appliedDiscounts) {
            JsonObject appliedDiscount = ((JsonValue) element).e();
            JsonObject discountObj = new JsonObject();
            String ruleId = appliedDiscount.l("ruleId").g();
            discountObj.j("ruleId", ruleId);
            String ruleName = appliedDiscount.l("name").g();
            discountObj.j("name", ruleName);
            long number = appliedDiscount.l("amount").f();
            int retries = this.sale.retries;
            java.math.BigDecimal appliedAmount = BigDecimal.valueOf(number, retries);
            discountObj.i("amount", appliedAmount);
            automaticDiscounts.h(discountObj);
        }
        discount.h("automatic", automaticDiscounts);
        // sale.receiptId supplies the discount reason here, as it does in the discount audit map,
        // and is left out when null.
        String receiptNote = this.sale.receiptId;
        if (receiptNote != null) {
            discount.j("reason", receiptNote);
        }
        orderAccum.h("discount", discount);
        JsonObject tax = new JsonObject();
        // The rate is parsed from text, and a non-numeric string makes the BigDecimal constructor
        // throw NumberFormatException.
        java.math.BigDecimal rate = new BigDecimal(this.sale.amountText);
        tax.i("rate", rate);
        int dotPrefixPattern = this.sale.retries;
        java.math.BigDecimal taxAmount = BigDecimal.valueOf(this.sale.batchId, dotPrefixPattern);
        tax.i("amount", taxAmount);
        orderAccum.h("tax", tax);
        int suffixedMoney = this.sale.retries;
        java.math.BigDecimal totalAmount = BigDecimal.valueOf(this.sale.terminalId, suffixedMoney);
        orderAccum.i("total", totalAmount);
        JsonObject paymentObject = new JsonObject();
        String method = this.payment.method;
        paymentObject.j("method", method);
        long paymentAmount = this.payment.tendered;
        if (paymentAmount > 0) {
            BigDecimal paymentAmountDecimal = BigDecimal.valueOf(paymentAmount, this.sale.retries);
            paymentObject.i("tendered", paymentAmountDecimal);
        }
        int changeAmount = this.sale.retries;
        java.math.BigDecimal changeValue = BigDecimal.valueOf(this.payment.changeDue, changeAmount);
        paymentObject.i("change", changeValue);
        String paymentReference = this.payment.reference;
        if (paymentReference != null) {
            paymentObject.j("reference", paymentReference);
        }
        orderAccum.h("payment", paymentObject);
        // sale.authCode is sent as the order note only when present.
        String noteText = this.sale.authCode;
        if (noteText != null) {
            orderAccum.j("note", noteText);
        }
        // The pending product-create id found in the line loop is queued with the order, or null
        // when no line matched one.
        store.enqueue("sale", orderUuid, "ORDER_CREATE", orderAccum, orderServerId);
    }
}
