/*
 * Upserts backend categories (kind 0, Dto.RemoteCategory elements) or brands (any other kind,
 * Dto.RemoteBrand elements) in one pass over remoteItems. Each entry is looked up by its trimmed
 * name and created with that name as path when missing. It is then given the remote id, source
 * BACKEND, enabled=false and the job timestamp, and written back.
 */
package com.taldavo.android.data.catalog;

import androidx.lifecycle.a1_2;

import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;

import model.StoredItem;
import model.StoredList;

import java.util.ArrayList;
import java.util.List;

import app.db.query.SqlTask;
import app.db.query.UserPasswordDialogBinding;

import app.util.DatabaseUtils;

/** Upserts backend categories (kind 0) or brands (any other kind), matched by trimmed name. */
public final class CategoryBrandSyncJob implements Runnable {

    public final int kind;
    public final ProductSaver repository;
    /**
     * Raw list whose element type must match kind, or the casts in run() fail.
     */
    public final List remoteItems;
    public final long timestamp;

    public CategoryBrandSyncJob(ProductSaver repository, List remoteItems, long timestamp, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.remoteItems = remoteItems;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ProductSaver saver = repository;
                UserPasswordDialogBinding dao = saver.dao;

                for (Dto.RemoteCategory c : (List<Dto.RemoteCategory>) remoteItems) {
                    // Entries with a null or blank name are skipped, so a name like "  " never
                    // creates a record.
                    if (c.name == null || c.name.trim().isEmpty()) continue;

                    StoredList category = (StoredList) DatabaseUtils.runTransaction((PosDatabase_Impl) dao.root, true, false, new SqlTask(c.name.trim(), 6));
                    if (category == null) {
                        category = new StoredList();
                        category.path = c.name.trim();
                    }

                    // The remote id overwrites name on every run; path keeps the trimmed name that
                    // the lookup matches on.
                    category.name = c.id;
                    List<String> subs = c.subcategories;
                    // Null subcategories are serialised as an empty list rather than stored as
                    // null.
                    if (subs == null) {
                        subs = new ArrayList<>();
                    }

                    category.items = saver.gson.e(subs);
                    category.location = "BACKEND";
                    category.enabled = false;
                    // The sync timestamp goes into count for categories.
                    category.count = timestamp;

                    DatabaseUtils.runTransaction((PosDatabase_Impl) dao.root, false, true, new a1_2(3, dao, category));
                }
                return;
            }
            default: {
                UserPasswordDialogBinding dao = repository.dao;

                for (Dto.RemoteBrand b : (List<Dto.RemoteBrand>) remoteItems) {
                    // Brands are matched the same way but carry no subcategory list, and their
                    // timestamp goes into size.
                    if (b.name == null || b.name.trim().isEmpty()) continue;
                    StoredItem brand = (StoredItem) DatabaseUtils.runTransaction((PosDatabase_Impl) dao.root, true, false, new SqlTask(b.name.trim(), 3));
                    if (brand == null) {
                        brand = new StoredItem();
                        brand.path = b.name.trim();
                    }

                    brand.name = b.id;
                    brand.location = "BACKEND";
                    brand.enabled = false;
                    brand.size = timestamp;

                    DatabaseUtils.runTransaction((PosDatabase_Impl) dao.root, false, true, new a1_2(6, dao, brand));
                }
                return;
            }
        }
    }
}
