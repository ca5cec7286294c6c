/*
 * Groups the audit action strings into categories so an audit listing can be narrowed by kind of
 * event. Each constant carries its own fixed list of action names, and these match the strings
 * passed as the action to AuditLogger elsewhere, such as ROLE_CREATED or USER_UNLOCKED.
 */
package app.session;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum AuditCategory {
    /**
     * ALL is built with no arguments, so its actions list is empty.
     */
    ALL,
    SIGN_IN(
            "LOGIN",
            "LOGIN_FAILED",
            "LOGIN_LOCKED",
            "LOGOUT",
            "AUTO_LOCK",
            "PASSWORD_CHANGED"),
    USERS(
            "SETUP_SUPER_ADMIN_CREATED",
            "USER_CREATED",
            "USER_UPDATED",
            "USER_DISABLED",
            "USER_ENABLED",
            "USER_PASSWORD_RESET",
            "SUPER_ADMIN_TRANSFERRED",
            "SUPER_ADMIN_GRANTED",
            "SUPER_ADMIN_REVOKED",
            "USER_UNLOCKED",
            "PERMISSIONS_CHANGED",
            "USERS_CHECKED",
            "BACKEND_USER_LINKED",
            "ROLE_CREATED",
            "ROLE_UPDATED",
            "ROLE_DELETED"),
    SALES(
            "SALE_COMPLETED",
            "SALE_CANCELLED",
            "SALE_HELD",
            "DISCOUNT_APPLIED",
            "REFUND_CREATED",
            "RECEIPT_REPRINTED",
            "REPORT_EXPORTED"),
    PRODUCTS(
            "PRODUCT_CREATED",
            "PRODUCT_UPDATED",
            "PRODUCTS_PULLED",
            "STOCK_ADJUSTED",
            "STOCK_TRACKING_CHANGED"),
    CUSTOMERS("CUSTOMER_CREATED", "CUSTOMER_UPDATED"),
    SETTINGS(
            "SETUP_COMPLETED",
            "STORE_UPDATED",
            "SETTINGS_CHANGED",
            "PRINTER_CONFIGURED",
            "DEVICE_REGISTERED",
            "DEVICE_DISCONNECTED",
            "BACKUP_CREATED",
            "BACKUP_RESTORED"),
    SYNC(
            "SYNC_MANUAL",
            "SYNC_CONFLICT_RESOLVED",
            "SYNC_RETRY_FAILED");

    /**
     * Raw list of the action names for the constant. It is wrapped read-only because enum
     * constants are shared across the whole program.
     */
    public final List actions;

    /**
     * The varargs names become a fixed-size list view, which is then wrapped unmodifiable, so a
     * constant's list can never change after class loading.
     */
    private AuditCategory(String... actions) {
        this.actions = Collections.unmodifiableList(Arrays.asList(actions));
    }
}
