/*
 * Hosts the main screen: onCreate inflates activity_main, checks that five required views exist,
 * installs the toolbar as the action bar, links the navigation host to the bottom bar and hides
 * bottom-bar items that the current session's permissions do not allow. onCreate also registers
 * MainActivityObserver instances on network state, on two queries over the sync_queue table, on
 * settings and on the session. updateConnectivityChip redraws the chip from connectivityStatus,
 * pendingSyncCount and failedSyncCount. The toolbar menu sends sign-out and change-password items
 * to confirmSignOut and showChangePasswordDialog, and both read the signed-in user from
 * components.sessions.current.
 */
package com.taldavo.android.ui.main;

import a.a_2;

import app.ui.handlers.ActionClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.fragment.NavHostFragment;

import app.dispatch.ResultListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.SyncQueryFunction;

import app.sales.DialogButtonListener;

import insets.InsetsListener;

import ui.ChangePasswordDialog;

import h.d0_2;
import h.s0_2;

import j1.y_2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.refund.SettingsHolder;

import app.reports2.ReportBuilder;

import n.o_2;

import q0.f0_2;

import checks.CheckUtils;

import compat.BaseActivity;

import app.auth.Permission;
import app.auth.UserSession;

import com.google.android.material.navigation.NavigationBarView;

import w2.PermissionSet;
import app.security.PasswordPolicy;

import network.NetworkState;

import y6.DestinationListener;
import y6.MainActivityObserver;

/**
 * Single-activity host: a toolbar with the options menu, a NavHost for the content
 * and a bottom navigation bar, plus a chip showing connectivity and sync state.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set once in onCreate from the checked views, so it stays null if onCreate returns early;
     * updateConnectivityChip and the toolbar calls dereference it.
     */
    public PermissionSet binding;
    public y_2 navController;
    public o_2 appBarConfiguration;
    public NetworkState connectivityStatus;
    /**
     * Both counts start at zero; updateConnectivityChip lets any positive failedSyncCount override
     * the pending and plain states.
     */
    public int pendingSyncCount;
    public int failedSyncCount;

    public static final HashSet TOP_LEVEL_DESTINATIONS = new HashSet<>(Arrays.asList(

        R.id.customersFragment, R.id.reportsFragment, R.id.syncFragment,
        R.id.usersFragment, R.id.userEditorFragment, R.id.rolesFragment,
        R.id.auditLogFragment, R.id.printerSettingsFragment, R.id.settingsFragment,
        R.id.logViewerFragment, R.id.storeFragment, R.id.backendFragment,
        R.id.paymentMethodsFragment, R.id.backupFragment));

    /** Opens the change-password dialog for the signed-in user. */
    public final void showChangePasswordDialog() {
        // With nobody signed in the method does nothing, so neither the dialog nor the result
        // listener is registered.
        UserSession s = components.sessions.current;
        if (s == null) return;
        ChangePasswordDialog
            .newInstance(s.name, false)
            .i0(r(), "change-password");
        // Listen for the dialog's result once it closes.
        r().d0("change_password_done", this, new ResultListener(17, this));
    }

    /** Confirms signing out of the POS. */
    public final void confirmSignOut() {
        // The session may be null here; then the confirmation shows only its title, with no
        // message.
        UserSession s = components.sessions.current;
        o3.b_2 builder = new o3.b_2(this);
        builder.n(R.string.sign_out_title);
        // Name the signed-in user when known.
        String message = s != null ? getString(R.string.sign_out_message, s.getDisplayName()) : null;
        ((h.d_2) builder.h_3).g = message;
        // Cancel passes a null listener, so it only closes the dialog; only the sign-out button
        // carries an action.
        builder.i(R.string.action_cancel, null);
        builder.k(R.string.sign_out, new DialogButtonListener(10, this));
        builder.f();
    }

    /** Renders the connectivity chip from current state + pending/failed counts. */
    public final void updateConnectivityChip() {
        // A null status counts as offline.
        final boolean online = connectivityStatus != null && connectivityStatus.online;
        final String label = getString(online ? R.string.status_online : R.string.status_offline);
        // Chooses one of three states in priority order: failed beats pending, and pending beats
        // plain online/offline. Example: failedSyncCount 1 and pendingSyncCount 3 show the problem
        // text with a warning icon, whatever the network state.
        if (failedSyncCount > 0) {
            ((Chip) binding.connectivityChip).setText(R.string.sync_chip_problem);
            ((Chip) binding.connectivityChip).setChipIconResource(R.drawable.ic_warning);
            ((Chip) binding.connectivityChip).setChipIconTintResource(R.color.status_offline);
        } else if (pendingSyncCount > 0) {
            ((Chip) binding.connectivityChip).setText(getString(R.string.sync_chip_waiting, label, pendingSyncCount));
            ((Chip) binding.connectivityChip).setChipIconResource(online ? R.drawable.ic_cloud_done : R.drawable.ic_cloud_off);
            ((Chip) binding.connectivityChip).setChipIconTintResource(online ? R.color.status_online : R.color.status_offline);
        } else {
            ((Chip) binding.connectivityChip).setText(label);
            ((Chip) binding.connectivityChip).setChipIconResource(online ? R.drawable.ic_cloud_done : R.drawable.ic_cloud_off);
            ((Chip) binding.connectivityChip).setChipIconTintResource(online ? R.color.status_online : R.color.status_offline);
        }
        // Starts from the plain online/offline description and wraps it when work is queued.
        // Example: 2 pending and 1 failed give a quantity of 3, which picks the plural form and is
        // also passed as its number.
        String desc = getString(online ? R.string.status_online_description : R.string.status_offline_description);
        if (pendingSyncCount > 0 || failedSyncCount > 0) {
            desc = getResources().getQuantityString(R.plurals.sync_chip_description,
                pendingSyncCount + failedSyncCount, desc, pendingSyncCount + failedSyncCount);
        }
        ((Chip) binding.connectivityChip).setContentDescription(desc);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited ready flag is false, setup stops here, leaving binding and
        // navController null.
        if (!ready) return;

        // Bind activity_main, reporting the first required view that is missing.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        Chip chip = null;
        MaterialToolbar toolbarView = null;
        int missingId;
        // Checks views in a fixed order: app_bar, connectivityChip, main_navigation, nav_host,
        // toolbar. The first missing ID is reported; the chip and toolbar are kept for the
        // binding.
        if ((AppBarLayout) PasswordPolicy.findChildViewById(view, R.id.app_bar) == null) {
            missingId = R.id.app_bar;
        } else if ((chip = (Chip) PasswordPolicy.findChildViewById(view, R.id.connectivityChip)) == null) {
            missingId = R.id.connectivityChip;
        } else if (PasswordPolicy.findChildViewById(view, R.id.main_navigation) == null) {
            missingId = R.id.main_navigation;
        } else if ((FragmentContainerView) PasswordPolicy.findChildViewById(view, R.id.nav_host) == null) {
            missingId = R.id.nav_host;
        } else if ((toolbarView = (MaterialToolbar) PasswordPolicy.findChildViewById(view, R.id.toolbar)) == null) {
            missingId = R.id.toolbar;
        } else {
            // Zero means every required view was found.
            missingId = 0;
        }
        if (missingId != 0) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The layout root must be a LinearLayout, or this cast throws.
        LinearLayout root = (LinearLayout) view;
        binding = new PermissionSet(root, chip, toolbarView);
        setContentView(root);
        // Applies InsetsListener to the root view.
        f0_2.k((LinearLayout) binding.root, new InsetsListener(21));

        // Install the toolbar as the support action bar.
        Toolbar toolbar = (MaterialToolbar) binding.toolbar;
        d0_2 delegate = (d0_2) p();
        // The toolbar becomes the action bar only when the delegate's host is an Activity;
        // otherwise this block is skipped.
        if (delegate.p instanceof Activity) {
            delegate.B();
            a_2 actionBar = delegate.u;
            if (actionBar instanceof s0_2) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            // Clears the previous action bar before the toolbar-backed one replaces it.
            delegate.v = null;
            if (actionBar != null) {
                actionBar.O();
            }
            delegate.u = null;
            Object host = delegate.p;
            h.n0_2 toolbarActionBar = new h.n0_2(toolbar,
                host instanceof Activity ? ((Activity) host).getTitle() : delegate.w, delegate.s);
            delegate.u = toolbarActionBar;
            delegate.s.h = toolbarActionBar.h;
            toolbar.setBackInvokedCallbackEnabled(true);
            delegate.c();
        }

        // The nav_host container must hold a NavHostFragment, or this cast throws.
        NavHostFragment navHost = (NavHostFragment) r().D(R.id.nav_host);
        navController = new y_2(navHost.getNavController());
        NavigationBarView bottomNav = (NavigationBarView) ((LinearLayout) binding.root).findViewById(R.id.main_navigation);

        // Every bottom-nav destination, and each of TOP_LEVEL_DESTINATIONS, is a top-level destination.
        HashSet navIds = new HashSet<>();
        // Collects every bottom-bar item ID so those tabs count as top-level destinations.
        for (int i = 0; i < bottomNav.getMenu().size(); i++) {
            navIds.add(bottomNav.getMenu().getItem(i).getItemId());
        }
        Set ttp = new HashSet<>();
        ttp.addAll(navIds);
        ttp.addAll(TOP_LEVEL_DESTINATIONS);
        appBarConfiguration = new o_2(2, ttp);

        navController.a(new n1.a_2(this, appBarConfiguration));
        // Bottom-bar taps are handed to navController through ResultListener.
        bottomNav.setOnItemSelectedListener(new ResultListener(10, navController));

        // Keep the bottom-nav selection in sync with the current destination.
        navController.a(new n1.b_2(new WeakReference<>(bottomNav), navController));

        // Hide bottom-bar items the signed-in user can't access.
        Menu navMenu = bottomNav.getMenu();
        // Rules: the POS tab needs CREATE_SALE, Sales needs VIEW_SALES or REFUND, Products needs
        // VIEW_POS or MANAGE_PRODUCTS, Customers needs MANAGE_CUSTOMERS or CREATE_SALE, and
        // Reports follows ReportBuilder.canViewReports. Items absent from the menu are skipped.
        Permission createSale = Permission.CREATE_SALE;
        UserSession us = components.sessions.current;
        MenuItem posItem = navMenu.findItem(R.id.posFragment);
        if (posItem != null) {
            // A null session hides the POS tab.
            posItem.setVisible(us != null && us.permissions.contains(createSale));
        }
        MenuItem salesItem = navMenu.findItem(R.id.salesFragment);
        if (salesItem != null) {
            salesItem.setVisible(us != null && us.hasAnyPermission(Permission.VIEW_SALES, Permission.REFUND));
        }

        MenuItem productsItem = navMenu.findItem(R.id.productsFragment);
        if (productsItem != null) {
            boolean showProducts = us != null
                && (us.permissions.contains(Permission.VIEW_POS)
                    || us.permissions.contains(Permission.MANAGE_PRODUCTS));
            productsItem.setVisible(showProducts);
        }

        MenuItem customersItem = navMenu.findItem(R.id.customersFragment);
        if (customersItem != null) {
            customersItem.setVisible(us != null && us.hasAnyPermission(Permission.MANAGE_CUSTOMERS, createSale));
        }

        MenuItem reportsItem = navMenu.findItem(R.id.reportsFragment);
        if (reportsItem != null) {
            reportsItem.setVisible(ReportBuilder.canViewReports(us));
        }

        navController.a(new DestinationListener(this, bottomNav));

        // Connectivity: observe online/offline state.
        components.networkMonitor.current.e(this, new MainActivityObserver(this, 0));

        // Sync queue counts feed the chip.
        PosDatabase syncDb = components.database;
        // Fails fast when the database is absent, before the first sync_queue query is built.
        CheckUtils.requireNonNull(syncDb);
        ((PosDatabase_Impl) syncDb.paymentDao().db).i().a(new String[]{"sync_queue"}, new SyncQueryFunction(5))
            .observe(this, new MainActivityObserver(this, 1));
        // The second query reads the same table, with SyncQueryFunction(0) and its own observer.
        syncDb = components.database;
        CheckUtils.requireNonNull(syncDb);
        ((PosDatabase_Impl) syncDb.paymentDao().db).i().a(new String[]{"sync_queue"}, new SyncQueryFunction(0))
            .observe(this, new MainActivityObserver(this, 2));

        // The chip is only clickable for users allowed to synchronize or manage the backend.
        UserSession chipSession = components.sessions.current;
        // Only users with SYNCHRONIZE or MANAGE_BACKEND get a clickable, focusable chip, and only
        // they get the click listener.
        boolean canOpenSync = chipSession != null && chipSession.hasAnyPermission(
            Permission.SYNCHRONIZE, Permission.MANAGE_BACKEND);
        ((Chip) binding.connectivityChip).setClickable(canOpenSync);
        ((Chip) binding.connectivityChip).setFocusable(canOpenSync);
        if (canOpenSync) {
            ((Chip) binding.connectivityChip).setOnClickListener(new ActionClickListener(16, this));
        }

        SettingsHolder settings = components.settings;
        CheckUtils.requireNonNull(settings);
        ((androidx.lifecycle.f0_2) settings.listener).e(this, new MainActivityObserver(this, 3));

        // Registers an observer for session changes.
        components.sessions.sessionLive.e(this, new MainActivityObserver(this, 4));

        // Signed-in user's name lives in the toolbar subtitle.
        UserSession currentUser = components.sessions.current;
        // The subtitle is left unset when nobody is signed in.
        if (currentUser != null) {
            ((MaterialToolbar) binding.toolbar).setSubtitle(currentUser.getDisplayName());
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated main_toolbar menu visible.
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Sign-out and change-password are consumed here; any other item goes to the superclass.
        if (id == R.id.action_sign_out) {
            confirmSignOut();
            return true;
        }
        if (id == R.id.action_change_password) {
            showChangePasswordDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean y() {
        // Navigate up within the nav graph, else fall back to the default handling.
        y_2 nav = navController;
        // nav.b.f() always runs first; super.y() is reached only when nav.d() returns false.
        nav.b.f();

        return nav.d() || super.y();
    }

}
