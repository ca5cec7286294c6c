package com.taldavo.android.data.catalog;

import java.util.LinkedHashMap;

/**
 * Errors found by {@link ProductSaver#validate}: field key ("name", "sku", "variant.0.price", ...)
 * to error code ("REQUIRED", "SKU_TAKEN", ...), in the order they were found.
 */
public final class ValidationErrors {
    /** 0: the product editor form. */
    public final int kind;
    public final LinkedHashMap errors = new LinkedHashMap<>();

    public ValidationErrors(int kind) {
        this.kind = kind;
    }

    /** Records the error of a field; the first error found for a field is kept. */
    public void add(String field, String code) {
        errors.putIfAbsent(field, code);
    }
}
