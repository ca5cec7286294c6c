/*
 * Saves edits to an existing product. It applies the form to the record, marks it PENDING with no
 * payload and saves it, then updates variants, category, brand and the search index as the create
 * job does. Only after that do the override quantities replace matching form quantities, so they
 * reach the built payload but not the variants already saved. The payload either completes the
 * given queue row or is enqueued as a new PRODUCT_CREATE operation.
 */
package com.taldavo.android.data.catalog;

import app.auth.UserSession;

import model.ProductVariant;
import model.RecordState;
import model.SyncQueueRow;

import json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Updates an existing product and its variants.
 *
 * When {@link #callback} is non-null the built payload is handed to it;
 * otherwise a sync operation is enqueued.
 *
 * {@link #overrides}, keyed by client variant id, holds per-variant
 * quantities applied right before building the payload.
 */
public final class ProductUpdateJob implements Runnable {

    public final ProductSaver repository;
    public final RecordState product;
    public final com.google.android.material.datepicker.d_2 items;
    public final long timestamp;
    public final HashMap overrides;
    public final int mode;
    public final UserSession options;
    /** May be null. */
    public final SyncQueueRow callback;

    public ProductUpdateJob(ProductSaver repository, RecordState product, com.google.android.material.datepicker.d_2 items, long timestamp, HashMap overrides, int mode, UserSession options, SyncQueueRow callback) {
        this.repository = repository;
        this.product = product;
        this.items = items;
        this.timestamp = timestamp;
        this.overrides = overrides;
        this.mode = mode;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ProductSaver saver = repository;
        RecordState record = product;
        com.google.android.material.datepicker.d_2 items = this.items;
        long timestamp = this.timestamp;

        ProductSaver.applyForm(record, items, timestamp);
        // The product reads as PENDING until a backend answer marks it SYNCED.
        record.syncState = "PENDING";
        record.payload = null;
        saver.dao.saveUser(record);

        ArrayList<ProductVariant> entities = saver.syncVariants(record, items, false, timestamp);
        saver.ensureCategoryAndBrand(items, timestamp);
        saver.updateSearchIndex(record, entities);

        // Form variants with a null client id or no override keep their own quantity; override
        // values must be Long, or the cast fails.
        for (VariantInput variantInput : ((ArrayList<VariantInput>) items.h)) {
            String clientVariantId = variantInput.clientVariantId;
            if (clientVariantId != null && overrides.containsKey(clientVariantId)) {
                variantInput.quantity = (Long) overrides.get(variantInput.clientVariantId);
            }
        }

        JsonObject payload = saver.buildPayload(record, entities, items, mode, options);
        // With a callback, the payload completes that existing queue row instead of adding a
        // second sync operation.
        if (callback != null) {
            saver.preferences.completeTask(callback, payload);
        } else {
            saver.preferences.enqueueSyncOp("product", record.key, "PRODUCT_CREATE", payload, null);
        }
    }
}
