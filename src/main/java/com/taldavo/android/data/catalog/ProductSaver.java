/*
 * Checks a product form, creates any missing category and brand rows, copies the form onto a
 * product record, reconciles its variants and stock rows, rebuilds code lookups and the search
 * summary, and builds a JSON payload. Every query runs through dao.db by way of
 * DatabaseUtils.perform. syncVariants returns the variants in the order of the form's VariantInput
 * list. updateSearchIndex and buildPayload consume that list, and buildPayload pairs it by index
 * with form.h. Validation errors are collected per field key and can be flattened into an ApiError
 * by toValidationError.
 */
package com.taldavo.android.data.catalog;

import androidx.annotation.Nullable;
import androidx.lifecycle.a1_2;

import app.result.ApiError;
import com.google.android.material.datepicker.d_2;
import json.JsonMapper;
import json.JsonArray;
import json.JsonNull;
import json.JsonObject;
import reflect.TypeToken;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.auth.UserSession;

import app.db.query.UserPasswordDialogBinding;
import app.db.query.ConnectionDispatchFirst;
import app.db.query.SqlTask;
import app.db.query.ProductSearchQuery;

import app.util.DatabaseUtils;

import app.result.ErrorCode;

import androidx.lifecycle.LiveData;

import model.CodeLookup;
import model.Counter;
import model.ProductVariant;
import model.RecordState;
import model.StoredItem;
import model.StoredList;

import prefs.PreferenceStore;

import app.util3.Discount;

import app.session.AuditLogger;

import time.Clock;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ProductSaver {

    /**
     * Used by updateSearchIndex to parse a variant's stored attributes JSON back into a string
     * map.
     */
    public static final Type attributesType = new TypeToken<Map<String, String>>() {
    }.getType();
    public static final Type stringListType = new TypeToken<List<String>>() {
    }.getType();

    public final JsonMapper gson = new JsonMapper();
    public final PosDatabase database;
    /**
     * Taken from database.categoryDao(); its db field is cast to PosDatabase_Impl for every
     * DatabaseUtils.perform call and for the search LiveData.
     */
    public final UserPasswordDialogBinding dao;
    public final PreferenceStore preferences;
    public final AuditLogger dispatcher;
    public final Clock clock;

    public ProductSaver(
            PosDatabase database,
            PreferenceStore preferences,
            AuditLogger dispatcher
    ) {
        this.database = database;
        this.dao = database.categoryDao();
        this.preferences = preferences;
        this.dispatcher = dispatcher;
        this.clock = Clock.SYSTEM;
    }

    /**
     * Collects every problem instead of stopping at the first, keyed by field such as "sku" or
     * "variant.2.price". existingProdKey is the product being edited, or null when creating, and
     * decides which SKU and barcode matches count as conflicts.
     */
    public ValidationErrors validate(
            d_2 form,
            @Nullable String existingProdKey
    ) {
        ArrayList<VariantInput> variants = (ArrayList<VariantInput>) form.h;
        ValidationErrors errors = new ValidationErrors(0);
        if (((String) form.a).trim().isEmpty()) {
            errors.add("name", "REQUIRED");
        }
        if (((String) form.b).trim().isEmpty()) {
            errors.add("sku", "REQUIRED");
        } else if (!((String) form.b).trim().matches("[A-Za-z0-9._-]{1,60}")) {
            errors.add("sku", "SKU_FORMAT");
        }
        if (((String) form.e_2).trim().isEmpty()) {
            errors.add("category", "REQUIRED");
        }
        if (variants.isEmpty()) {
            errors.add("variants", "REQUIRED");
        }
        // This check is separate from the empty check, so 51 variants give TOO_MANY and 0 give
        // REQUIRED.
        if (variants.size() > 50) {
            errors.add("variants", "TOO_MANY");
        }
        for (int i = 0; i < variants.size(); i++) {
            VariantInput variant = variants.get(i);
            if (variant.price < 0) {
                errors.add("variant." + i + ".price", "NEGATIVE");
            }

            Long cost = variant.cost;
            if (cost != null && cost < 0) {
                errors.add("variant." + i + ".cost", "NEGATIVE");
            }
            if (variant.quantity < 0) {
                errors.add("variant." + i + ".quantity", "NEGATIVE");
            }
            // A variant SKU is optional and is format-checked only when it is non-blank, because
            // syncVariants derives one from the product SKU otherwise.
            if (!variant.sku.trim().isEmpty()
                    && !variant.sku.trim().matches("[A-Za-z0-9._-]{1,60}")
            ) {
                errors.add("variant." + i + ".sku", "SKU_FORMAT");
            }
            // A single variant may be unnamed since syncVariants then uses the product name; with
            // several, each needs its own name.
            if (variants.size() > 1 && variant.name.trim().isEmpty()) {
                errors.add("variant." + i + ".name", "REQUIRED");
            }
        }
        // The uniqueness lookups run only when the SKU passed the format checks, so a malformed
        // SKU never reaches the database.
        if (!errors.errors.containsKey("sku")
        ) {
            String normalizedSku = ((String) form.b).trim();
            List<RecordState> productsWithSameSku = (List<RecordState>) DatabaseUtils.perform(
                    (PosDatabase_Impl) dao.db,
                    true,
                    false,
                    new SqlTask(normalizedSku, 11)
            );
            for (RecordState product : productsWithSameSku) {
                // On create existingProdKey is null, so equals is always false and any product
                // with this SKU is a conflict; on edit the product's own row is skipped.
                if (!product.key.equals(existingProdKey)) {
                    errors.add("sku", "SKU_TAKEN");
                }
            }
            // A second pass checks the code lookup table, which also holds barcodes and variant
            // SKUs. Its hits count only on create, so an edit is never blocked by its own codes.
            if (!errors.errors.containsKey("sku")) {
                ArrayList<Discount> products = findMatchingProducts((String) form.b);
                if (!products.isEmpty()
                        && existingProdKey == null
                ) {
                    errors.add("sku", "SKU_TAKEN");
                }
            }
        }
        String barcode = (String) form.c;
        // A null or blank barcode is optional and skips the duplicate check.
        String normalizedBarcode = barcode == null ? "" : barcode.trim();
        if (!normalizedBarcode.isEmpty()) {
            List<RecordState> productsWithSameBarcode = (List<RecordState>) DatabaseUtils.perform(
                    (PosDatabase_Impl) dao.db,
                    true,
                    false,
                    new SqlTask(normalizedBarcode, 10)
            );
            for (RecordState product : productsWithSameBarcode) {
                if (!product.key.equals(existingProdKey)) {
                    errors.add("barcode", "BARCODE_TAKEN");
                }
            }
        }
        return errors;
    }

    /**
     * Inserts the form's category and brand as LOCAL rows stamped with now when they are non-blank
     * and not found. An existing row is left untouched, so its stored subcategories are not
     * extended.
     */
    public void ensureCategoryAndBrand(
            d_2 form,
            long now
    ) {
        String category = ((String) form.e_2).trim();
        if (!category.isEmpty()) {
            StoredList found = (StoredList) DatabaseUtils.perform(
                    (PosDatabase_Impl) dao.db,
                    true,
                    false,
                    new SqlTask(category, 6)
            );

            if (found == null) {
                StoredList newCategory = new StoredList();
                newCategory.path = category;
                newCategory.location = "LOCAL";

                // The new category's items hold a JSON list with the trimmed subcategory, or an
                // empty list when it is blank.
                List<String> subValues = ((String) form.f).trim().isEmpty() ?
                        new ArrayList<>() : Collections.singletonList(((String) form.f).trim());

                newCategory.items = this.gson.toJson(subValues);
                newCategory.count = now;

                DatabaseUtils.perform(
                        (PosDatabase_Impl) dao.db,
                        false,
                        true,
                        new a1_2(3, dao, newCategory)
                );
            }
        }
        String brand = ((String) form.g).trim();
        if (!brand.isEmpty()) {
            StoredItem found = (StoredItem) DatabaseUtils.perform(
                    (PosDatabase_Impl) dao.db,
                    true,
                    false,
                    new SqlTask(brand, 3)
            );
            if (found == null) {
                StoredItem newBrand = new StoredItem();
                newBrand.path = brand;
                newBrand.location = "LOCAL";
                newBrand.size = now;
                DatabaseUtils.perform(
                        (PosDatabase_Impl) dao.db,
                        false,
                        true,
                        new a1_2(6, dao, newBrand)
                );
            }
        }
    }

    /**
     * Returns a LiveData that Room's invalidation tracker re-queries whenever the product,
     * product_variant or stock_level table changes.
     */
    public LiveData<List<Discount>> observeSearch(
            @Nullable String query,
            @Nullable String statusFilter,
            boolean onlyWithStock
    ) {
        String status = "";
        String word2 = "";
        String word3 = "";

        if (query != null) {
            // The query is lowercased and split on whitespace. A null query keeps all three words
            // as "", and so does an empty one, whose split yields a single empty word.
            String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
            int pos = 0;

            // Only the first three words are used; LIKE wildcards are escaped.
            for (String w : words) {
                if (!w.isEmpty() && pos != 3) {
                    // Backslashes are escaped first so the backslashes added for % and _ are not
                    // doubled: "50%" becomes "50\%" and "a_b" becomes "a\_b".
                    String escaped = w.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");

                    if (pos == 0) {
                        status = escaped;
                    } else if (pos == 1) {
                        word2 = escaped;
                    } else {
                        word3 = escaped;
                    }
                    pos++;
                }
            }
        }

        String tag = statusFilter;
        boolean positiveOnly = onlyWithStock;

        return (LiveData) ((PosDatabase_Impl) dao.db).getInvalidationTracker()
                .createLiveData(
                        new String[]{"product", "product_variant", "stock_level"},
                        new ProductSearchQuery(
                                positiveOnly,
                                tag,
                                status,
                                word2,
                                word3
                        )
                );
    }

    /**
     * Copies the trimmed form values onto the product and forces its state to "active". All form
     * strings except c must be non-null or trim throws. product.key is not set here.
     */
    public static void applyForm(
            RecordState product,
            d_2 form,
            long now
    ) {
        product.path = ((String) form.a).trim();
        // The product SKU is stored upper-cased; syncVariants and updateSearchIndex build variant
        // SKUs and lookup codes from this value.
        product.name = ((String) form.b).trim().toUpperCase(Locale.ROOT);
        String barcode = (String) form.c;
        // A blank barcode is stored as null, so buildPayload and updateSearchIndex leave it out
        // rather than using an empty string.
        product.remoteId = barcode == null || barcode.trim().isEmpty() ? null : ((String) form.c).trim();
        product.hash = ((String) form.d).trim();
        product.mime = ((String) form.e_2).trim();
        product.tag = ((String) form.f).trim();
        product.label = ((String) form.g).trim();
        product.state = "active";
        product.updatedAt = now;
    }

    /**
     * Matches each form variant to an existing row by clientVariantId, then updates it or inserts
     * a new one in form order. Rows that no input claims are deactivated, not deleted.
     */
    public ArrayList<ProductVariant> syncVariants(
            RecordState product,
            d_2 form,
            boolean isCreate,
            long now
    ) {
        HashMap<String, ProductVariant> existingByRemote = new HashMap<>();
        for (ProductVariant i : dao.listByStatus(product.key)) {
            existingByRemote.put(i.id, i);
        }
        ArrayList<ProductVariant> keepList = new ArrayList<>();
        ArrayList<VariantInput> inputs = (ArrayList<VariantInput>) form.h;
        int i = 0;
        for (VariantInput input : inputs) {
            // remove, not get, lets each existing row be claimed once; a repeated clientVariantId
            // in the inputs makes the later input a new variant.
            ProductVariant variant = input.clientVariantId != null
                    ? existingByRemote.remove(input.clientVariantId) : null;
            boolean isNew = variant == null;
            if (isNew) {
                variant = new ProductVariant();
                String clientId = UUID.randomUUID().toString();
                variant.id = clientId;
                variant.productId = product.key;
                variant.variantKey = clientId;
                // Writing the generated id back into the input means a second save of the same
                // form updates this variant instead of inserting another.
                input.clientVariantId = clientId;
            }
            // Blank names fall back to the product name, numbered from 1 when there are several: a
            // product "Shirt" with three variants gives "Shirt 2" for the second.
            variant.name = input.name.trim().isEmpty()
                    ? (inputs.size() == 1 ? product.path : product.path + " " + (i + 1))
                    : input.name.trim();
            String sku = input.sku.trim().toUpperCase(Locale.ROOT);
            if (sku.isEmpty()) {
                // Blank SKUs fall back to the product SKU, suffixed by position when there are
                // several: "TS01-3" for the third of three.
                sku = inputs.size() == 1 ? product.name : product.name + "-" + (i + 1);
            }
            variant.sku = sku;
            variant.attributes = this.gson.toJson(input.attributes);
            variant.price = input.price;
            variant.cost = input.cost;
            variant.threshold = input.decimals;
            variant.active = true;
            // sortOrder takes the 0-based position and i then advances for the next input.
            variant.sortOrder = i++;
            if (isNew) {
                DatabaseUtils.perform((PosDatabase_Impl) dao.db, false, true, new ConnectionDispatchFirst(dao, variant, 1));
                Counter stockRecord = new Counter();
                stockRecord.key = variant.id;
                stockRecord.attempts = 0L;
                long qty = 0L;
                // Only a new variant gets a stock record. Its starting quantity comes from the
                // input on create or when no role row exists for the id, otherwise it is 0.
                // Quantities entered for existing variants are not applied here.
                if (isCreate || dao.findRole(variant.id) == null) {
                    qty = input.quantity;
                }
                stockRecord.bytes = qty;
                stockRecord.timestamp = now;
                dao.saveRole(stockRecord);
            } else {
                dao.saveCounter(variant);
            }
            keepList.add(variant);
        }
        for (ProductVariant variant : existingByRemote.values()) {
            variant.active = false;
            dao.saveCounter(variant);
        }
        return keepList;
    }

    /**
     * Runs write task 5 for the product key before inserting fresh code lookups, then rebuilds the
     * lowercased search summary from the product fields, variant names and SKUs, and attribute
     * values.
     */
    public void updateSearchIndex(
            RecordState product,
            ArrayList<ProductVariant> variants
    ) {
        DatabaseUtils.perform((PosDatabase_Impl) dao.db, false, true, new SqlTask(product.key, 5));
        ArrayList<CodeLookup> lookups = new ArrayList<>();
        // The LinkedHashSet keeps barcode-first order and collapses a barcode equal to the SKU
        // into one lookup.
        Set<String> productCodes = new LinkedHashSet<>();
        String remoteId = product.remoteId;
        if (remoteId != null) {
            productCodes.add(normalizeUpper(remoteId));
        }
        productCodes.add(normalizeUpper(product.name));
        StringBuilder text = new StringBuilder();
        text.append(product.path).append(' ').append(product.name).append(' ');
        String remoteId2 = product.remoteId;
        if (remoteId2 != null) {
            text.append(remoteId2).append(' ');
        }
        text.append(product.mime).append(' ').append(product.tag).append(' ').append(product.label);
        for (String pc : productCodes) {
            if (!pc.isEmpty()) {
                // Product-level lookups carry an empty variant id, which findMatchingProducts
                // reads as "every active variant of this product".
                lookups.add(new CodeLookup(pc, product.key, ""));
            }
        }
        for (ProductVariant variant : variants) {
            String variantSku = normalizeUpper(variant.sku);
            if (!variantSku.isEmpty()) {
                lookups.add(new CodeLookup(variantSku, product.key, variant.id));
            }
            text.append(' ').append(variant.name).append(' ').append(variant.sku);

            String attributesRaw = variant.attributes;
            Map<String, String> attributesMap = new LinkedHashMap<>();
            // A null or empty attributes string, or JSON that parses to null, contributes no
            // attribute text.
            if (attributesRaw != null && !attributesRaw.isEmpty()) {
                Map<String, String> parsed = this.gson.fromJson(attributesRaw, attributesType);
                if (parsed != null) {
                    attributesMap = parsed;
                }
            }
            for (String attrValue : attributesMap.values()) {
                text.append(' ').append(attrValue);
            }
        }
        DatabaseUtils.perform((PosDatabase_Impl) dao.db, false, true, new a1_2(4, dao, lookups));
        // Whitespace runs collapse to one space, so "Shirt  TS01" becomes "shirt ts01". The
        // product row is saved only when this text differs from the stored summary.
        String normalized = text.toString().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
        if (!normalized.equals(product.summary)) {
            product.summary = normalized;
            dao.saveUser(product);
        }
    }

    /**
     * Joins the error entries in map iteration order as key=value pairs separated by ';', for
     * example "name=REQUIRED;sku=SKU_FORMAT".
     */
    public static ApiError toValidationError(
            ValidationErrors errors
    ) {
        StringBuilder details = new StringBuilder();
        for (Map.Entry<String, String> entry : ((Map<String, String>) errors.errors).entrySet()) {
            if (details.length() > 0) {
                details.append(';');
            }
            details.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return new ApiError(ErrorCode.VALIDATION, 0, "VALIDATION_ERROR", null, null, details.toString());
    }

    public ArrayList<Discount> findMatchingProducts(
            String barcodeOrSku
    ) {
        // The code is trimmed and upper-cased to match how updateSearchIndex stores lookup codes;
        // a blank code returns an empty list without querying.
        String query = normalizeUpper(barcodeOrSku);
        if (query.isEmpty()) {
            return new ArrayList<Discount>();
        }
        // The map is keyed by variant id, so a variant hit both through a product-level code and
        // through its own SKU appears once, at its first position.
        LinkedHashMap<String, Discount> products = new LinkedHashMap<>();
        List<CodeLookup> records = (List<CodeLookup>) DatabaseUtils.perform(
                (PosDatabase_Impl) dao.db,
                true,
                false,
                new SqlTask(query, 12)
        );
        for (CodeLookup record : records) {
            if (!record.variantId.isEmpty()) {
                Discount row = dao.findProduct(record.variantId);
                if (row != null) {
                    products.put(row.id, row);
                }
            } else {
                for (Discount s : dao.listByKey(record.productId)) {
                    if (s.active) {
                        products.put(s.id, s);
                    }
                }
            }
        }
        return new ArrayList<Discount>(products.values());
    }

    /**
     * Pairs variants with form.h by index, so both lists must have the same length and order, as
     * syncVariants returns them. Prices and costs are stored in minor units and scaled by
     * decimals.
     */
    public JsonObject buildPayload(
            RecordState product,
            ArrayList<ProductVariant> variants,
            d_2 form,
            int decimals,
            @Nullable UserSession currentUser
    ) {
        JsonObject root = new JsonObject();
        root.addProperty("clientId", product.key);
        root.addProperty("name", product.path);
        root.addProperty("sku", product.name);
        String remoteId = product.remoteId;
        if (remoteId != null) {
            root.addProperty("barcode", remoteId);
        }
        root.addProperty("description", product.hash);
        root.addProperty("category", product.mime);
        if (!product.tag.isEmpty()) {
            root.addProperty("subcategory", product.tag);
        }
        if (!product.label.isEmpty()) {
            root.addProperty("brand", product.label);
        }
        root.addProperty("status", product.state);
        if (currentUser != null) {
            root.addProperty("createdByName", currentUser.nickname);
        }
        JsonArray variantsJson = new JsonArray();
        for (int i = 0; i < variants.size(); i++) {
            ProductVariant variant = variants.get(i);
            VariantInput input = (VariantInput) ((ArrayList) form.h).get(i);
            JsonObject variantJson = new JsonObject();
            variantJson.addProperty("clientVariantId", variant.id);
            variantJson.addProperty("name", variant.name);
            variantJson.addProperty("sku", variant.sku);
            LinkedHashMap<String, String> attributes = input.attributes;
            variantJson.add("attributes", this.gson.toJsonTree(attributes));
            long price = variant.price;
            // The range check sits inside the loop, so an empty variant list never rejects a bad
            // decimals value.
            if (decimals < 0 || decimals > 4) {
                throw new IllegalArgumentException("decimals must be 0..4");
            }
            // BigDecimal.valueOf treats price as an unscaled value: 1999 with decimals 2 gives
            // 19.99.
            variantJson.addProperty("price", BigDecimal.valueOf(price, decimals));
            Long cost = variant.cost;
            if (cost != null) {
                long costValue = cost;
                if (decimals < 0 || decimals > 4) {
                    throw new IllegalArgumentException("decimals must be 0..4");
                }
                variantJson.addProperty("cost", BigDecimal.valueOf(costValue, decimals));
            }
            // Quantity and attributes come from the form input, not from the saved variant row.
            variantJson.addProperty("quantity", input.quantity);
            variantJson.addProperty("threshold", variant.threshold);
            variantsJson.add(variantJson);
        }
        root.add("variants", variantsJson);
        return root;
    }

    public static String normalizeUpper(
            String value
    ) {
        // null maps to "" so callers can test isEmpty without a null check.
        return value == null ? "" : value.trim().toUpperCase(Locale.ROOT);
    }

    public static String getStringAttribute(
            JsonObject object,
            String memberName
    ) {
        // A missing member or JSON null yields "" instead of failing.
        return object.has(memberName)
                && !(object.get(memberName) instanceof JsonNull) ? object.get(memberName).getAsString() : "";
    }
}
