/*
 * Adapts the outbox flow to held sales: it labels a row with the sale's name and amount, records
 * pending, failed, conflict or cancelled state on the sale, hands server replies to a sale sync
 * task and rewrites the queued payload before sending. The rewrite swaps local customer and
 * product references for server ids. It returns null while any of those ids is still missing,
 * instead of a request that points at local records.
 */
package app.sync2;

import androidx.lifecycle.t0_2;

import app.customer.SyncTask;
import app.db.query.SaleRepository;
import app.db.query.TextHelper;
import app.db.query.TransactionAction;
import app.db.query.UserPasswordDialogBinding;
import app.receipt.ReceiptBuilder;
import app.sales2.SaleService;
import app.util.DatabaseUtils;
import app.util3.Discount;

import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.Iterator;

import json.JsonArray;
import json.JsonNull;
import json.JsonObject;
import json.JsonValue;

import jsonmap.ParamMap;

import model.Customer;
import model.SyncQueueRow;
import model.Transaction;

import money.Money;

public final class OrderOutboxHandler implements OutboxHandler {
    public final SaleService repository;
    /**
     * Resolves an item's local variant id to a product carrying server ids.
     */
    public final UserPasswordDialogBinding productStore;
    /**
     * Finds the sale's linked customer and its server id.
     */
    public final TextHelper customerStore;

    public OrderOutboxHandler(SaleService saleService, UserPasswordDialogBinding userPasswordDialogBinding, TextHelper textHelper) {
        this.repository = saleService;
        this.productStore = userPasswordDialogBinding;
        this.customerStore = textHelper;
    }

    @Override
    public final String describe(SyncQueueRow syncQueueRow) {
        Transaction findSale = this.repository.heldSaleDao.findSale(syncQueueRow.entityId);
        if (findSale == null) {
            return null;
        }
        // The label is the sale name, a middle dot and the amount formatted by ReceiptBuilder from
        // the sale's own fields.
        return findSale.name + " \u00b7 " + new ReceiptBuilder(findSale.channel, findSale.retries).formatAmount(new Money(findSale.retries, findSale.terminalId));
    }

    @Override
    public final void markFailed(SyncQueueRow syncQueueRow, String str, boolean z) {
        SaleRepository saleRepository = this.repository.heldSaleDao;
        Transaction findSale = saleRepository.findSale(syncQueueRow.entityId);
        if (findSale == null) {
            return;
        }
        findSale.state = z ? "CONFLICT" : "FAILED";
        findSale.description = str;
        this.repository.clock.getClass();
        findSale.fee = System.currentTimeMillis();
        DatabaseUtils.perform((PosDatabase_Impl) saleRepository.database, false, true, new TransactionAction(saleRepository, findSale, 0));
    }

    @Override
    public final void markPending(SyncQueueRow syncQueueRow) {
        SaleRepository saleRepository = this.repository.heldSaleDao;
        Transaction findSale = saleRepository.findSale(syncQueueRow.entityId);
        if (findSale == null) {
            return;
        }
        findSale.state = "PENDING";
        findSale.description = null;
        this.repository.clock.getClass();
        findSale.fee = System.currentTimeMillis();
        DatabaseUtils.perform((PosDatabase_Impl) saleRepository.database, false, true, new TransactionAction(saleRepository, findSale, 0));
    }

    @Override
    public final void markCancelled(SyncQueueRow syncQueueRow) {
        SaleRepository saleRepository = this.repository.heldSaleDao;
        Transaction findSale = saleRepository.findSale(syncQueueRow.entityId);
        if (findSale == null) {
            return;
        }
        findSale.state = "CANCELLED";
        findSale.description = null;
        this.repository.clock.getClass();
        findSale.fee = System.currentTimeMillis();
        DatabaseUtils.perform((PosDatabase_Impl) saleRepository.database, false, true, new TransactionAction(saleRepository, findSale, 0));
    }

    @Override
    public final void mergeRemote(SyncQueueRow syncQueueRow, JsonObject jsonObject, JsonObject jsonObject2) {
        SaleService saleService = this.repository;
        saleService.clock.getClass();
        saleService.database.runInTransaction(new t0_2(7, new SyncTask(saleService, syncQueueRow.entityId, System.currentTimeMillis(), jsonObject2, 5)));
    }

    @Override
    public final JsonObject prepareRequest(SyncQueueRow syncQueueRow, JsonObject jsonObject) {
        JsonObject jsonObject2 = (JsonObject) jsonObject.copy();
        ParamMap paramMap = jsonObject2.members;
        if (paramMap.containsKey("items")) {
            JsonValue jsonValue = jsonObject2.get("items");
            jsonValue.getClass();
            if (jsonValue instanceof JsonArray) {
                // Both customer keys are dropped first, so customerId is sent only when it is set
                // again below from the linked customer's server id.
                paramMap.remove("localCustomerId");
                paramMap.remove("customerId");
                Transaction findSale = this.repository.heldSaleDao.findSale(syncQueueRow.entityId);
                if (findSale != null && findSale.customerId != null) {
                    // a linked customer must already have a server id before the sale can be sent
                    Customer findCustomer = this.customerStore.findCustomer(findSale.customerId);
                    // A missing or CANCELLED customer leaves the sale without a customer rather
                    // than holding it back.
                    if (findCustomer != null && !"CANCELLED".equals(findCustomer.syncState)) {
                        if (findCustomer.serverId == null) {
                            return null;
                        }
                        jsonObject2.addProperty("customerId", findCustomer.serverId);
                    }
                }
                Iterator<JsonValue> it = jsonObject2.getArray("items").elements.iterator();
                while (it.hasNext()) {
                    JsonObject asObject2 = it.next().asObject();
                    ParamMap paramMap2 = asObject2.members;
                    String asString = (paramMap2.containsKey("localVariantId") && !(asObject2.get("localVariantId") instanceof JsonNull)) ? asObject2.get("localVariantId").asString() : "";
                    String asString2 = (paramMap2.containsKey("productId") && !(asObject2.get("productId") instanceof JsonNull)) ? asObject2.get("productId").asString() : "";
                    // An item with a non-empty productId is kept as is; otherwise its
                    // localVariantId must resolve to a product with productServerId. For example,
                    // v1 resolving to server id S9 with variantKey K2 gives productId S9 and
                    // variantId K2.
                    if (asString2.isEmpty()) {
                        Discount findProduct = asString.isEmpty() ? null : this.productStore.findProduct(asString);
                        if (findProduct == null) {
                            return null;
                        }
                        String str = findProduct.productServerId;
                        Discount discount = str == null ? null : findProduct;
                        if (discount == null) {
                            return null;
                        }
                        asObject2.addProperty("productId", str);
                        if (findProduct.variantKey != null && !findProduct.variantKey.isEmpty()) {
                            asObject2.addProperty("variantId", findProduct.variantKey);
                        }
                    }
                    // Local ids are stripped from every item, including items that already had a
                    // productId.
                    paramMap2.remove("localProductId");
                    paramMap2.remove("localVariantId");
                }
                return jsonObject2;
            }
            return null;
        }
        return null;
    }
}
