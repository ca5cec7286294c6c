/*
 * Builds the app's six built-in roles once, at class load, and exposes them as a read-only list.
 * The roles run from full access down to read-only reporting, in that order.
 */
package app.auth;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Three roles share level 0, so level alone does not tell cashier, sales user and report viewer
 * apart; their permission sets do.
 */
public abstract class Roles {

    /**
     * Assigned once in the static block below and unmodifiable afterwards, so callers cannot add,
     * remove or reorder roles.
     */
    @NonNull public static final List ROLES;

    static {
        ArrayList list = new ArrayList<>();

        // Full rights, including users, backend and settings
        list.add(new RoleDefinition("role_super_admin", "Super Admin",
                "Full access, including users, backend and settings", 100, EnumSet.allOf(Permission.class)));

        // Everything except user management and the backend connection
        EnumSet manager = EnumSet.allOf(Permission.class);
        // The manager set starts from every constant and removes three, leaving 18 of the 21. Any
        // permission added to the enum later is therefore granted to managers and super admins
        // automatically, but not to the listed roles below.
        manager.removeAll(EnumSet.of(Permission.MANAGE_USERS, Permission.MANAGE_BACKEND, Permission.SUPER_ADMIN));
        list.add(new RoleDefinition("role_manager", "Manager",
                "Runs the store: everything except users and the backend connection", 50, manager));

        // Sales floor lead
        list.add(new RoleDefinition("role_supervisor", "Supervisor",
                "Sales floor lead: discounts, refunds and approvals, reports", 20,
                EnumSet.of(Permission.VIEW_POS, Permission.CREATE_SALE, Permission.APPLY_DISCOUNT,
                        Permission.HOLD_SALE, Permission.VIEW_SALES, Permission.REPRINT_RECEIPT,
                        Permission.REFUND, Permission.APPROVE_REFUND, Permission.MANAGE_CUSTOMERS,
                        Permission.VIEW_REPORTS, Permission.VIEW_USER_SALES, Permission.SYNCHRONIZE)));

        // Sells, holds carts, adds customers
        list.add(new RoleDefinition("role_cashier", "Cashier",
                "Sells, holds carts, adds customers, reprints own receipts", 0,
                EnumSet.of(Permission.VIEW_POS, Permission.CREATE_SALE, Permission.HOLD_SALE,
                        Permission.VIEW_SALES, Permission.REPRINT_RECEIPT, Permission.MANAGE_CUSTOMERS)));

        // Selling only
        list.add(new RoleDefinition("role_sales", "Sales user", "Sells only", 0,
                EnumSet.of(Permission.VIEW_POS, Permission.CREATE_SALE)));

        // Reports without selling
        list.add(new RoleDefinition("role_report_viewer", "Report viewer",
                "Reads reports and sales, cannot sell", 0,
                EnumSet.of(Permission.VIEW_REPORTS, Permission.VIEW_USER_SALES, Permission.VIEW_SALES)));

        // List order is the order of the add calls above, with super admin first and report viewer
        // last.
        ROLES = Collections.unmodifiableList(list);
    }
}
