/*
 * Builds the More screen as a list. G inflates fragment_more and binds the entries container and
 * two text labels, H drops that binding, and P fills them in from the current session, read
 * through the application's PosApp components. P appends headers and rows in call order through
 * addHeader, addNavEntry and addEntry, grouped as Work, Administration and Account. Each row is
 * included or left out once per P call, based on the session's permissions and a layout bool.
 */
package com.taldavo.android.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.parcel.c0_2;

import com.google.android.material.datepicker.d_2;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import app.db.query.SyncActionHelper;

import app.session.UserManager;

import app.reports2.ReportBuilder;

import app.auth.Permission;
import app.auth.UserSession;

import app.security.PasswordPolicy;

import z6.AccountActionListener;
import z6.NavigateListener;

/**
 * "More" top-level destination: a scrollable list of Work, Administration,
 * Settings and Account entries, each shown only when the signed-in user may use it.
 */
public class MoreFragment extends c0_2 {

    /**
     * Set in G and cleared in H; P, addEntry and addHeader dereference it, so they must run
     * between those two calls.
     */
    public SyncActionHelper binding;

    @Override
    public final View G(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // missingId moves forward before each lookup, so the exception names the first view that
        // is absent.
        int missingId = R.id.entries;
        LinearLayout entries = (LinearLayout) PasswordPolicy.findChildViewById(view, R.id.entries);
        if (entries != null) {
            missingId = R.id.userName;
            TextView userName = (TextView) PasswordPolicy.findChildViewById(view, R.id.userName);
            if (userName != null) {
                missingId = R.id.userRole;
                TextView userRole = (TextView) PasswordPolicy.findChildViewById(view, R.id.userRole);
                if (userRole != null) {
                    // The layout root must be a ScrollView, or this cast throws.
                    ScrollView root = (ScrollView) view;
                    binding = new SyncActionHelper(root, entries, userName, userRole);
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void H() {
        L = true;
        // Releases the view references once the fragment's view goes away.
        binding = null;
    }

    @Override
    public final void P(View view, Bundle savedInstanceState) {
        Context context = U();
        UserSession session = ((PosApp) context.getApplicationContext()).components.sessions.current;
        // Without a session no entries are added and the labels keep their layout text.
        if (session == null) return;

        ((TextView) binding.secondary).setText(session.getDisplayName());
        ((TextView) binding.tertiary).setText(session.superUser
            ? t(R.string.user_badge_super_admin)
            : (session.token != null ? session.token : session.name));

        // Work: customers, reports, sync, each permission-gated.
        // Customers/Reports only when bottom nav does NOT have them on THIS build/layout.
        boolean hasBottomNavCustomers = s().getBoolean(R.bool.nav_has_customers_reports);
        boolean customers = !hasBottomNavCustomers && session.hasAnyPermission(Permission.MANAGE_CUSTOMERS, Permission.CREATE_SALE);
        boolean reports = !hasBottomNavCustomers && ReportBuilder.canViewReports(session);
        boolean sync = session.hasAnyPermission(Permission.SYNCHRONIZE, Permission.MANAGE_BACKEND);
        // The Work header is added only if at least one of its three entries will follow.
        if (customers || reports || sync) {
            addHeader(R.string.more_section_work);
        }
        if (customers) {
            addNavEntry(R.drawable.ic_group, R.string.nav_customers, R.string.more_customers, R.id.action_global_customers);
        }
        if (reports) {
            addNavEntry(R.drawable.ic_reports, R.string.nav_reports, R.string.more_reports, R.id.action_global_reports);
        }
        if (sync) {
            addNavEntry(R.drawable.ic_sync, R.string.nav_sync, R.string.more_sync, R.id.action_global_sync);
        }

        // Administration: only the entries the user may open.
        boolean users = UserManager.canManageUsers(session);
        boolean roles = session.superUser;
        boolean audit = UserManager.canViewAuditLog(session);
        boolean printer = d_2.b(session);

        // The Administration header is always added, since Settings is always listed under it.
        addHeader(R.string.more_section_admin);
        if (users) {
            addNavEntry(R.drawable.ic_person, R.string.nav_users, R.string.more_users, R.id.action_global_users);
        }
        if (roles) {
            addNavEntry(R.drawable.ic_lock, R.string.nav_roles, R.string.more_roles, R.id.action_global_roles);
        }
        if (audit) {
            addNavEntry(R.drawable.ic_history, R.string.nav_audit_log, R.string.more_audit, R.id.action_global_audit);
        }
        if (printer) {
            addNavEntry(R.drawable.ic_print, R.string.settings_printer, R.string.more_printer, R.id.action_global_printer);
        }
        // Backup needs MANAGE_SETTINGS or a super admin.
        boolean backup = session.permissions.contains(Permission.MANAGE_SETTINGS) || session.superUser;
        if (backup) {
            addNavEntry(R.drawable.ic_backup, R.string.backup_title, R.string.more_backup, R.id.action_global_backup);
        }
        // Settings has no permission check and is always listed.
        addNavEntry(R.drawable.ic_settings, R.string.nav_settings, R.string.more_settings, R.id.action_more_to_settings);

        // Account: personal actions.
        addHeader(R.string.more_section_account);
        // Both Account entries always appear; AccountActionListener tells them apart by index 0 or
        // 1.
        addEntry(R.drawable.ic_lock, R.string.password_change_title, R.string.more_password,
            new AccountActionListener(this, 0));
        addEntry(R.drawable.ic_logout, R.string.sign_out, R.string.more_sign_out,
            new AccountActionListener(this, 1));
    }

    /**
     * Inflates item_more_entry against the container without attaching it, fills its icon, title
     * and summary children, then appends it, so rows appear in call order.
     */
    public final void addEntry(int iconRes, int titleRes, int summaryRes, View.OnClickListener onClick) {
        LinearLayout container = (LinearLayout) binding.primary;
        LinearLayout row = (LinearLayout) p().inflate(R.layout.item_more_entry, container, false);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.title)).setText(titleRes);
        ((TextView) row.findViewById(R.id.summary)).setText(summaryRes);
        row.setOnClickListener(onClick);
        container.addView(row);
    }

    /**
     * Wraps actionId in a NavigateListener, so tapping the row navigates with that action.
     */
    public final void addNavEntry(int iconRes, int titleRes, int summaryRes, int actionId) {
        addEntry(iconRes, titleRes, summaryRes, new NavigateListener(this, actionId));
    }

    /**
     * Inflates a header row and appends it after the rows already added.
     */
    public final void addHeader(int titleRes) {
        LinearLayout container = (LinearLayout) binding.primary;
        TextView header = (TextView) p().inflate(R.layout.item_more_header, container, false);
        header.setText(titleRes);
        container.addView(header);
    }
}
