/*
 * Runs one of two database jobs, chosen by the kind that each constructor fixes. The generic
 * target, input, extra and output fields hold different types per kind, and run() casts them back.
 * Kind 0 takes a product's backend response and the request that produced it. It marks the local
 * product synced under the backend id, carries over the data of another local product holding that
 * id, copies server variant ids and adjusts stock counters by the requested quantities. Kind 1
 * finds or creates a local record for a backend user, applies the remote fields and password keys,
 * replaces its permissions and hands the record back through output[0].
 */
package com.taldavo.android.data.catalog;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import app.security.PasswordKeys;

import model.Counter;
import model.EncryptedRecord;
import model.ProductVariant;
import model.RecordState;

import json.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jsonmap.ParamMap;

import app.db.query.CustomerPickerBinding;
import app.db.query.QueryOrWriteAction;
import app.db.query.SaleRepository;
import app.db.query.SqlAction;
import app.db.query.SqlTask;
import app.db.query.StoreQuery;
import app.db.query.UserPasswordDialogBinding;

import app.session.AuditLogger;
import app.session.UserException;
import app.session.UserOperations;

import app.util.DatabaseUtils;

/**
 * Kind 0 applies the backend's answer for a locally created product
 * (server ids, merged stock); kind 1 links a backend user to a local record.
 */
public final class CatalogTaskJob implements Runnable {

    /**
     * Set to 0 by the product constructor and 1 by the user constructor; run() handles every
     * non-zero value the same way as 1.
     */
    public final int kind;
    /**
     * ProductSaver for kind 0, UserOperations for kind 1.
     */
    public final Object target;
    /**
     * Local product key for kind 0, remote user for kind 1.
     */
    public final Object input;
    /**
     * Backend response JSON for kind 0, password keys for kind 1.
     */
    public final Object extra;
    /**
     * For kind 0, the request JSON that is read for per-variant quantities; for kind 1, a
     * caller-owned array whose slot 0 receives the linked record, so it needs at least one
     * element.
     */
    public final Object output;
    /**
     * For kind 0 it goes into updatedAt and counter timestamps; for kind 1 it goes into lastUsed
     * (new records only) and useCount.
     */
    public final long timestamp;

    /**
     * Builds a kind 0 job; the request is stored in output only so run() can read quantities from
     * it.
     */
    public CatalogTaskJob(ProductSaver repository, String productKey, JsonObject response, JsonObject request, long currentTimeMillis) {
        this.kind = 0;
        this.target = repository;
        this.input = productKey;
        this.extra = response;
        this.output = request;
        this.timestamp = currentTimeMillis;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ProductSaver saver = (ProductSaver) target;
                String productKey = (String) input;
                JsonObject response = (JsonObject) extra;
                JsonObject request = (JsonObject) output;
                long timestamp = this.timestamp;

                UserPasswordDialogBinding dao = saver.dao;
                RecordState product = dao.findUser(productKey);
                PosDatabase_Impl database = (PosDatabase_Impl) dao.root;
                // If the product key no longer resolves to a record, the job does nothing.
                if (product != null) {
                    String productId = ProductSaver.getStringAttribute(response, "productId");
                    ParamMap members = response.g;
                    // An empty productId in the response also ends the job without changes.
                    if (!productId.isEmpty()) {
                        // Maps clientVariantId to requested quantity, and a variant without
                        // quantity counts as 0. For example, request variants
                        // [{clientVariantId:a,quantity:5},{clientVariantId:b}] give {a:5, b:0}.
                        HashMap<String, Long> quantityByVariantKey = new HashMap<>();
                        if (request.g.containsKey("variants")) {
                            for (Object value : request.m("variants").g) {
                                JsonObject variant = ((json.JsonValue) value).e();
                                quantityByVariantKey.put(ProductSaver.getStringAttribute(variant, "clientVariantId"), variant.g.containsKey("quantity") ? variant.l("quantity").f() : 0L);
                            }
                        }

                        // A product that already holds this backend id is replaced; its stock and ids are carried over.
                        RecordState product2 = (RecordState) DatabaseUtils.runTransaction(database, true, false, new SqlTask(productId, 8));
                        // Both maps are keyed by the other product's variantKey so that response
                        // variants can be matched to them after their own variantKey is updated.
                        HashMap<String, Counter> counterByVariantId = new HashMap<>();
                        HashMap<String, String> productIdByVariantId = new HashMap<>();
                        // Carries data over only when a different local record holds the backend
                        // id; if the found record is this product itself, there is nothing to
                        // carry over.
                        if (product2 != null && !product2.key.equals(product.key)) {
                            for (ProductVariant existingVariant : (List<ProductVariant>) dao.listByStatus(product2.key)) {
                                Counter counter = dao.findRole(existingVariant.id);
                                if (counter != null) {
                                    counterByVariantId.put(existingVariant.variantKey, counter);
                                }

                                // Records the other product's local variant id under its
                                // variantKey for the write further down.
                                productIdByVariantId.put(existingVariant.variantKey, existingVariant.id);
                            }

                            // Runs only after that product's variants and counters have been
                            // captured above, because this write acts on its key.
                            DatabaseUtils.runTransaction(database, false, true, new SqlTask(product2.key, 7));
                        }

                        // Stamps the product with the backend id, marks it SYNCED and drops the
                        // pending payload before its variants are processed.
                        product.owner = productId;
                        product.syncState = "SYNCED";
                        product.payload = null;
                        product.updatedAt = timestamp;
                        dao.saveUser(product);
                        // A missing "linked" member counts as false.
                        boolean isLinked = members.containsKey("linked") && response.l("linked").c();
                        HashMap<String, ProductVariant> variantByClientId = new HashMap<>();

                        // Indexed by local variant id, which the response echoes back as
                        // clientVariantId.
                        for (ProductVariant variant : (List<ProductVariant>) dao.listByStatus(product.key)) {
                            variantByClientId.put(variant.id, variant);
                        }

                        if (members.containsKey("variants")) {
                            for (Object value : response.m("variants").g) {
                                JsonObject variantDef = ((json.JsonValue) value).e();
                                ProductVariant variant = variantByClientId.get(ProductSaver.getStringAttribute(variantDef, "clientVariantId"));
                                // Response variants that match no local variant are skipped
                                // entirely.
                                if (variant == null) continue;

                                String remoteId = ProductSaver.getStringAttribute(variantDef, "variantId");
                                // An empty server id is stored as null.
                                variant.serverId = ProductSaver.getStringAttribute(variantDef, "id").isEmpty() ? null : ProductSaver.getStringAttribute(variantDef, "id");
                                // variantKey changes only for a non-empty variantId, and it is set
                                // before the lookups below so that they match on the backend
                                // variant key.
                                if (!remoteId.isEmpty()) {
                                    variant.variantKey = remoteId;
                                }

                                dao.saveCounter(variant);
                                String oldProductId = productIdByVariantId.get(variant.variantKey);
                                // When the other product had a variant under this key, runs a
                                // write on the refund DAO's database that passes this variant's
                                // id, this product's key and that variant's old local id.
                                if (oldProductId != null) {
                                    SaleRepository refunds = saver.database.refundDao();
                                    String clientVariantId = variant.id;
                                    String newProductKey = product.key;
                                    DatabaseUtils.runTransaction((PosDatabase_Impl) refunds.database, false, true, new SqlAction(2, clientVariantId, newProductKey, oldProductId));
                                }

                                Counter roleEventCounter = dao.findRole(variant.id);
                                // A variant without a stock counter gets no stock adjustment.
                                if (roleEventCounter == null) continue;

                                Counter oldCounter = counterByVariantId.get(variant.variantKey);
                                // The quantity is looked up by local variant id, which is the key
                                // the request map uses.
                                long quantityDelta = quantityByVariantKey.containsKey(variant.id) ? quantityByVariantKey.get(variant.id) : 0L;
                                // When a carried-over counter exists, attempts are copied from it
                                // and bytes become current - quantity + old bytes; for example,
                                // bytes 10, quantity 3 and old bytes 4 give 11.
                                if (oldCounter != null) {
                                    roleEventCounter.attempts = oldCounter.attempts;
                                    roleEventCounter.bytes = roleEventCounter.bytes - quantityDelta + oldCounter.bytes;
                                } else {
                                    // With no carried-over counter, the quantity is added to
                                    // attempts only when the response is not linked, and it is
                                    // always subtracted from bytes. For example, attempts 0, bytes
                                    // 5 and quantity 3 give attempts 3 and bytes 2, or attempts 0
                                    // and bytes 2 when linked.
                                    if (!isLinked) {
                                        roleEventCounter.attempts += quantityDelta;
                                    }

                                    roleEventCounter.bytes -= quantityDelta;
                                }

                                roleEventCounter.timestamp = timestamp;
                                dao.saveRole(roleEventCounter);
                            }
                        }
                    }
                }
                return;
            }

            default: {
                UserOperations operations = (UserOperations) target;
                Dto.User user = (Dto.User) input;
                PasswordKeys passwordKeys = (PasswordKeys) extra;
                EncryptedRecord[] output = (EncryptedRecord[]) this.output;

                PosDatabase database = operations.database;
                CustomerPickerBinding settingsDao = database.storeSettingsDao();

                // Looks up the record by backend user id first and falls back to the username only
                // when that finds nothing.
                EncryptedRecord existing = (EncryptedRecord) DatabaseUtils.runTransaction((PosDatabase_Impl) settingsDao.root, true, false, new StoreQuery(user.id, 15));
                if (existing == null) {
                    existing = database.storeSettingsDao().findByUsername(user.username);
                    // A username match that is not backend-only is rejected with UserException(2,
                    // 0) instead of being overwritten.
                    if (existing != null && !existing.isBackendOnly()) {
                        throw new UserException(2, 0);
                    }
                }

                long current = this.timestamp;
                boolean isNew = false;
                // A new record gets a random UUID key, lastUsed set to the job time and location
                // BACKEND.
                if (existing == null) {
                    existing = new EncryptedRecord();
                    existing.key = UUID.randomUUID().toString();
                    existing.lastUsed = current;
                    existing.location = "BACKEND";
                    isNew = true;
                }

                UserOperations.applyRemoteUser(existing, user);
                UserOperations.applyPasswordKeys(existing, passwordKeys);
                // Every link, new or existing, resets locked, version and createdAt and sets
                // useCount to the job time.
                existing.locked = false;
                existing.version = 0;
                existing.createdAt = 0L;
                existing.useCount = current;
                // New records go through the insert transaction, and existing ones are saved with
                // saveRecord.
                if (isNew) {
                    CustomerPickerBinding dao3 = database.storeSettingsDao();
                    DatabaseUtils.runTransaction((PosDatabase_Impl) dao3.root, false, true, new QueryOrWriteAction(dao3, existing, 1));
                } else {
                    database.storeSettingsDao().saveRecord(existing);
                }

                CustomerPickerBinding dao4 = database.storeSettingsDao();
                String userKey = existing.key;
                // Permission rows under source BACKEND are replaced with rows built from the
                // remote user, keyed by the record key.
                dao4.replacePermissions(userKey, "BACKEND", UserOperations.permissionRowsFromRemote(userKey, user));
                // Only first-time links are audited, and the record's path is logged as the
                // username.
                if (isNew) {
                    AuditLogger auditLogger = operations.auditLogger;
                    String key = existing.key;
                    auditLogger.insert(auditLogger.newEntry("BACKEND_USER_LINKED", key, existing.path, "user", key, Collections.singletonMap("username", existing.path)));
                }

                // Hands the record to the caller through the shared array.
                output[0] = existing;
                return;
            }
        }
    }

    /**
     * Builds a kind 1 job; note that the parameter order differs from the field order.
     */
    public CatalogTaskJob(UserOperations target, Dto.User input, long timestamp, PasswordKeys extra, EncryptedRecord[] output) {
        this.kind = 1;
        this.target = target;
        this.input = input;
        this.timestamp = timestamp;
        this.extra = extra;
        this.output = output;
    }
}
