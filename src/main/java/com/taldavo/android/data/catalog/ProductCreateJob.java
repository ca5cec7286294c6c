/*
 * Creates a product and its dependents in a fixed order. The product record is inserted first,
 * then its variants are saved from the form items, the category and brand are ensured, and the
 * search index is refreshed with the saved variants. Last, a PRODUCT_CREATE sync operation is
 * queued with a payload built from the same variants.
 */
package com.taldavo.android.data.catalog;

import app.auth.UserSession;

import com.taldavo.android.data.db.PosDatabase_Impl;

import model.ProductVariant;
import model.RecordState;

import java.util.ArrayList;

import app.db.query.ConnectionActionFunction;
import app.db.query.UserPasswordDialogBinding;

import app.util.DatabaseUtils;

/**
 * Inserts a new product, saves its variants, category and brand, refreshes the
 * search index and enqueues a PRODUCT_CREATE sync operation.
 */
public final class ProductCreateJob implements Runnable {

    public final ProductSaver repository;
    public final RecordState product;
    public final com.google.android.material.datepicker.d_2 items;
    public final long timestamp;
    public final int mode;
    public final UserSession options;

    public ProductCreateJob(ProductSaver repository, RecordState product, com.google.android.material.datepicker.d_2 items, long timestamp, int mode, UserSession options) {
        this.repository = repository;
        this.product = product;
        this.items = items;
        this.timestamp = timestamp;
        this.mode = mode;
        this.options = options;
    }

    @Override
    public final void run() {
        ProductSaver saver = repository;
        UserPasswordDialogBinding dao = saver.dao;
        RecordState record = product;
        // The product is inserted before any variant work, so the later steps run against a stored
        // record.
        DatabaseUtils.runTransaction((PosDatabase_Impl) dao.root, false, true, new ConnectionActionFunction(dao, record, 0));
        com.google.android.material.datepicker.d_2 items = this.items;
        long timestamp = this.timestamp;

        // Passes true where the update job passes false; the returned variants feed both the
        // search index and the payload.
        ArrayList<ProductVariant> entities = saver.syncVariants(record, items, true, timestamp);
        saver.ensureCategoryAndBrand(items, timestamp);
        saver.updateSearchIndex(record, entities);
        // The sync operation is keyed by entity type "product" and the local product key, with
        // null as the last argument.
        saver.preferences.enqueueSyncOp("product", record.key, "PRODUCT_CREATE", saver.buildPayload(record, entities, items, mode, options), null);
    }
}
