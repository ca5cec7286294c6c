/*
 * Applies backend products to local storage one at a time. Each product is matched by backend id
 * or created with a fresh local key, overwritten from the remote copy and marked SYNCED. Each
 * remote variant is then matched, upserted and given a stock counter, and local variants left out
 * of the remote list are deactivated. Finally the search index is refreshed with the mapped
 * variants and the shared counter is bumped.
 */
package com.taldavo.android.data.catalog;

import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import model.Counter;
import model.ProductVariant;
import model.RecordState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import money.Money;

import app.db.query.ConnectionActionFunction;
import app.db.query.ConnectionDispatchFirst;
import app.db.query.SqlTask;
import app.db.query.UserPasswordDialogBinding;

import app.util.DatabaseUtils;

/**
 * Upserts remote products together with their variants and stock. Local
 * variants that are missing from the remote list are deactivated. Each
 * processed product increments {@code counter[0]}.
 */
public final class RemoteProductSyncJob implements Runnable {

    public final ProductSaver repository;
    public final List remoteProducts;
    /**
     * Decimal scale passed to Money.fromDecimal when converting remote prices to stored units.
     */
    public final int scale;
    public final long timestamp;
    /**
     * Caller-owned array used as an out-parameter; only slot 0 is read and written.
     */
    public final int[] counter;

    public RemoteProductSyncJob(ProductSaver repository, List remoteProducts, int scale, long timestamp, int[] counter) {
        this.repository = repository;
        this.remoteProducts = remoteProducts;
        this.scale = scale;
        this.timestamp = timestamp;
        this.counter = counter;
    }

    @Override
    public final void run() {
        ProductSaver saver = repository;
        List<Dto.RemoteProduct> products = remoteProducts;
        int scale = this.scale;
        long timestamp = this.timestamp;
        int[] counter = this.counter;

        for (Dto.RemoteProduct p : products) {
            // Products without a backend id are skipped and not counted.
            if (p.id == null || p.id.isEmpty()) continue;
            UserPasswordDialogBinding dao = saver.dao;
            PosDatabase_Impl root = (PosDatabase_Impl) dao.root;
            RecordState product = (RecordState) DatabaseUtils.runTransaction(root, true, false, new SqlTask(p.id, 8));
            boolean isNew = product == null;
            // Only new products get a random local key, owner set to the backend id used in the
            // lookup above, and createdAt.
            if (isNew) {
                product = new RecordState();
                product.key = UUID.randomUUID().toString();
                product.owner = p.id;
                product.location = "BACKEND";
                product.createdAt = timestamp;
            }

            // Null text fields become empty strings; the barcode is trimmed, and a blank barcode
            // is stored as null.
            String str = p.sku;
            if (str == null) {
                str = "";
            }

            product.name = str;
            product.remoteId = (p.barcode == null || p.barcode.trim().isEmpty()) ? null : p.barcode.trim();
            String name = p.name;
            if (name == null) name = "";
            product.path = name;
            String description = p.description;
            if (description == null) description = "";
            product.hash = description;
            String category = p.category;
            if (category == null) category = "";
            product.mime = category;
            String subcategory = p.subcategory;
            if (subcategory == null) subcategory = "";
            product.tag = subcategory;
            String brand = p.brand;
            if (brand == null) brand = "";
            product.label = brand;
            // A missing or empty status defaults to "active".
            product.state = (p.status == null || p.status.isEmpty()) ? "active" : p.status;
            String image = p.image;
            if (image == null) image = "";
            product.note = image;
            product.lastError = p.expiryDate;
            product.retryCount = p.version;
            product.syncState = "SYNCED";
            product.payload = null;
            product.dirty = false;
            product.syncedAt = DatabaseUtils.parseTimestamp(p.updatedAt);
            product.updatedAt = timestamp;

            // New products go through the insert transaction, and existing ones through saveUser.
            if (isNew) {
                DatabaseUtils.runTransaction(root, false, true, new ConnectionActionFunction(dao, product, 0));
            } else {
                dao.saveUser(product);
            }
            HashMap<String, ProductVariant> existing = new HashMap<>();

            // Existing variants are indexed by variantKey, the first key that remote variants are
            // matched on.
            for (ProductVariant variant : (List<ProductVariant>) dao.listByStatus(product.key)) {
                existing.put(variant.variantKey, variant);
            }

            HashSet<String> seenVariantIds = new HashSet<>();
            ArrayList<ProductVariant> mapped = new ArrayList<>();
            if (p.variants != null) {
                for (Dto.RemoteVariant v : p.variants) {
                    // Prefer the explicit variant id, falling back to the remote id.
                    String variantId = (v.variantId == null || v.variantId.isEmpty()) ? (v.id == null ? "" : v.id) : v.variantId;

                    // Variants without any id are skipped, and a repeated id is processed only
                    // once. For example, two remote variants both with variantId "v1" update a
                    // single local variant, from the first one.
                    if (variantId.isEmpty() || !seenVariantIds.add(variantId))
                        continue;

                    ProductVariant existingVariant = existing.get(variantId);
                    // Falls back to matching the remote id against stored serverIds, which finds a
                    // local variant stored under a different variantKey.
                    if (existingVariant == null) {
                        for (ProductVariant ev : existing.values()) {
                            if (v.id != null && v.id.equals(ev.serverId)) {
                                existingVariant = ev;
                                break;
                            }
                        }
                    }

                    boolean isNewVariant = existingVariant == null;
                    ProductVariant entity = existingVariant;
                    if (isNewVariant) {
                        entity = new ProductVariant();
                        entity.id = UUID.randomUUID().toString();
                        entity.productId = product.key;
                    }

                    entity.serverId = v.id;
                    entity.variantKey = variantId;
                    String str3 = v.name;
                    // An empty or null variant name falls back to the product name.
                    entity.name = (str3 == null || str3.isEmpty()) ? product.path : v.name;

                    String variantSku;
                    if (v.sku == null) {
                        variantSku = "";
                    } else {
                        variantSku = v.sku;
                    }

                    entity.sku = variantSku;
                    Map<String, String> attributes = v.attributes;
                    if (attributes == null) {
                        attributes = new LinkedHashMap<>();
                    }

                    entity.attributes = saver.gson.e(attributes);
                    // A missing price becomes 0, while a missing compare-at price or cost stays
                    // null.
                    entity.price = v.price == null ? 0L : Money.fromDecimal(v.price, scale).units;
                    entity.compareAt = v.compareAtPrice == null ? null : Long.valueOf(Money.fromDecimal(v.compareAtPrice, scale).units);
                    entity.cost = v.cost == null ? null : Long.valueOf(Money.fromDecimal(v.cost, scale).units);
                    entity.threshold = v.threshold;
                    entity.active = v.isActive;
                    entity.sortOrder = v.sort;

                    if (isNewVariant) {
                        DatabaseUtils.runTransaction(root, false, true, new ConnectionDispatchFirst(dao, entity, 1));
                    } else {
                        dao.saveCounter(entity);
                    }

                    // A counter is created under the variant id if none exists, and stock is set
                    // from the remote quantity clamped at 0, so -3 is stored as 0.
                    Counter r = dao.findRole(entity.id);
                    if (r == null) {
                        r = new Counter();
                        r.key = entity.id;
                    }

                    r.attempts = Math.max(0L, v.quantity);
                    r.timestamp = timestamp;
                    dao.saveRole(r);
                    mapped.add(entity);
                }
            }

            // Unseen local variants are deactivated, not deleted, and already inactive ones are
            // not rewritten. A variant matched by serverId already had its variantKey set to the
            // seen id, so it is not deactivated here.
            for (ProductVariant ev : existing.values()) {
                if (!seenVariantIds.contains(ev.variantKey) && ev.active) {
                    ev.active = false;
                    dao.saveCounter(ev);
                }
            }

            // Only variants present in this remote copy are passed to the search index.
            saver.updateSearchIndex(product, mapped);
            counter[0] = counter[0] + 1;
        }
    }
}
