/*
 * Mutable form row for one variant; a null clientVariantId marks a new variant until syncVariants
 * assigns a generated id.
 */
package com.taldavo.android.data.catalog;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

public final class VariantInput {
    public String clientVariantId;
    public String name = "";
    public String sku = "";
    public final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
    public long price;
    public @Nullable Long cost;
    public long quantity;
    public final int decimals = 5;
}
