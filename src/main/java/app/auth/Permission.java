/*
 * Defines the fixed set of rights a role or user can hold, and turns backend name strings into
 * them. parseOrNull trims a name and matches it exactly against the constant names. parseAll
 * applies parseOrNull to each element and keeps only the matches, so null and unknown names are
 * dropped without error.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;

public enum Permission {

    // Point of sale
    VIEW_POS,
    CREATE_SALE,
    APPLY_DISCOUNT,
    HOLD_SALE,

    // Sales
    VIEW_SALES,
    REPRINT_RECEIPT,
    REFUND,
    APPROVE_REFUND,
    CANCEL_SALE,

    // Backend data
    MANAGE_PRODUCTS,
    MANAGE_STOCK,
    MANAGE_CUSTOMERS,

    // Reports and sales list
    VIEW_REPORTS,
    VIEW_USER_SALES,

    // Settings and administration
    MANAGE_USERS,
    MANAGE_SETTINGS,
    MANAGE_PRINTER,
    MANAGE_BACKEND,
    SYNCHRONIZE,
    VIEW_AUDIT_LOG,

    SUPER_ADMIN;

    // null when the name is not a known permission.
    @Nullable
    public static Permission parseOrNull(@Nullable String value) {
        if (value == null) return null;
        try {
            // Matching is case-sensitive after trimming: " VIEW_POS " matches VIEW_POS, while
            // "view_pos" gives null.
            return Permission.valueOf(value.trim());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @NonNull
    public static EnumSet parseAll(@Nullable Iterable values) {
        EnumSet result = EnumSet.noneOf(Permission.class);
        if (values == null) return result;
        // The raw Iterable is cast to Iterable<String>, so an element that is not a String throws
        // ClassCastException here.
        for (String value : (Iterable<String>) values) {
            Permission permission = parseOrNull(value);
            if (permission != null) result.add(permission);
        }
        return result;
    }
}
