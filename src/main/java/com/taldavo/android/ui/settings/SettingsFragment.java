/*
 * Builds the settings screen from R.xml.preferences and shapes it to the current user.
 * loadPreferenceScreen inflates the hierarchy in batch mode and installs it. It then shows, hides
 * and wires each entry from the session's permissions and super-user flag. Navigation entries go
 * through addNavPreference, which attaches a click listener carrying a navigation action id.
 * onResume refreshes the printer entry's summary each time the screen resumes.
 */
package com.taldavo.android.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.auth.Permission;
import app.auth.UserSession;

import app.net.EmailAddress;

import com.google.android.material.datepicker.d_2;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import core.AppContainer;

import app.dispatch.ResultListener;

import navigation.NavClickListener;

import prefs.BasePreferenceFragment;
import prefs.PreferenceInflater;
import app.ui.preferences.PreferenceStore;

import receipt.PageLayout;

import app.session.BackendClient;
import app.session.UserManager;

import text.ErrorMessages;

import app.sales.FlexibleCallback;

import app.refund.SettingsHolder;

import app.db.query.CounterDao;

import app.reports.UserFormHandler;

import summary.SummaryProvider;

/** Settings screen inflated from XML; entries are shown according to the current user's permissions. */
public class SettingsFragment extends BasePreferenceFragment {

    // ── Dynamic state refresh ─────────────────────────────────────────────────

    @Override
    public final void onResume() {
        super.onResume();
        Preference printerPref = findPreference("printer.setup");
        // The printer entry may be absent from the hierarchy, so its summary is updated only when
        // it exists.
        if (printerPref != null) {
            Context context = requireContext();
            d_2 printerManager = ((PosApp) context.getApplicationContext()).components.printerManager;
            AppContainer.requireNonNull(printerManager);
            PageLayout config = printerManager.getConfig();
            // A configured printer shows its name, or its address when the name is empty; an
            // unconfigured one shows the none string.
            printerPref.setSummary(config.isConfigured()
                    ? config.name.isEmpty() ? config.address : config.name
                    : getString(R.string.settings_printer_none));
        }
    }

    @Override
    public final void loadPreferenceScreen(String key) {
        Permission settings = Permission.MANAGE_SETTINGS;
        Context context = requireContext();
        AppContainer components = ((PosApp) context.getApplicationContext()).components;
        // Back the preferences with the settings holder.
        PreferenceStore preferenceStore = this.preferenceStore;
        SettingsHolder settingsHolder = components.settings;
        AppContainer.requireNonNull(settingsHolder);
        // Assigned before inflation, so the preferences created below attach to a store that
        // already has it.
        preferenceStore.session = new CounterDao(18, settingsHolder);

        PreferenceStore store = this.preferenceStore;
        // The store is created by super.onCreate, so this method must run after it.
        if (store == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context inflateContext = requireContext();
        // Inflate the preference hierarchy without committing edits on the way.
        store.batchMode = true;
        PreferenceInflater inflater = new PreferenceInflater(inflateContext, store);
        XmlResourceParser xml = inflateContext.getResources().getXml(R.xml.preferences);
        PreferenceGroup group;
        try {
            group = inflater.inflate(xml);
        } finally {
            // The parser is closed even when inflation throws.
            xml.close();
        }
        PreferenceScreen screen = (PreferenceScreen) group;
        Preference preference = screen;
        // preference.onAttachedToHierarchy(store) is protected: the inflater's screen is attached to store already.
        SharedPreferences.Editor editor = store.editor;
        if (editor != null) {
            editor.apply();
        }
        store.batchMode = false;
        // With a key, only the named subscreen is installed. It must be a PreferenceScreen;
        // otherwise an IllegalArgumentException naming the key is thrown.
        if (key != null) {
            preference = screen.findPreference(key);
            if (!(preference instanceof PreferenceScreen)) {
                String message = ErrorMessages.concat("Preference object with key ", key, " is not a PreferenceScreen");
                throw new IllegalArgumentException(message);
            }
        }
        PreferenceScreen rootScreen = (PreferenceScreen) preference;
        PreferenceStore currentStore = this.preferenceStore;
        PreferenceGroup previousScreen = currentStore.preferenceScreen;
        // Replacing the screen detaches the old one first; installing the same screen again
        // changes nothing.
        if (rootScreen != previousScreen) {
            if (previousScreen != null) {
                previousScreen.onDetached();
            }
            currentStore.preferenceScreen = rootScreen;
            havePrefs = true;
            // After initialisation, message 1 is posted to the handler. The hasMessages check
            // stops repeated calls from queuing it twice.
            if (initDone) {
                Handler handler = this.handler;
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }

        // Custom summary for ListPreferences showing the selected label.
        ListPreference intervalPref = (ListPreference) findPreference("sync.interval_minutes");
        if (intervalPref != null) {
            // One SummaryProvider is created on first need and shared by every list preference in
            // this method.
            if (SummaryProvider.instance == null) {
                SummaryProvider.instance = new SummaryProvider(23);
            }
            intervalPref.setSummaryProvider(SummaryProvider.instance);
        }
        ListPreference themePref = (ListPreference) findPreference("ui.theme");
        if (themePref != null) {
            if (SummaryProvider.instance == null) {
                SummaryProvider.instance = new SummaryProvider(23);
            }

            themePref.setSummaryProvider(SummaryProvider.instance);
        }
        ListPreference autoLockPref = (ListPreference) findPreference("security.auto_lock_minutes");
        if (autoLockPref != null) {
            if (SummaryProvider.instance == null) {
                SummaryProvider.instance = new SummaryProvider(23);
            }

            autoLockPref.setSummaryProvider(SummaryProvider.instance);
        }

        // Navigation items.
        Permission backend = Permission.MANAGE_BACKEND;
        UserSession session    = components.sessionHolder.session;

        // With no session, every permission flag below is false, so the permission-gated entries
        // are hidden.
        boolean canManage = session != null && session.permissions.contains(settings);

        boolean canManageBackend = session != null && session.permissions
                .contains(backend);

        // ── Sync ─────────────────────────────────────────────────────────────
        boolean canSync = session != null
                && session.hasAnyPermission(
                Permission.SYNCHRONIZE,
                backend);
        // Sync is shown to holders of SYNCHRONIZE or MANAGE_BACKEND.
        addNavPreference(R.id.action_global_sync, "sync.status", canSync);

        // ── Store ─────────────────────────────────────────────────────────────
        addNavPreference(R.id.action_settings_to_store, "store.details", canManage);
        addNavPreference(R.id.action_settings_to_payment_methods, "store.payment_methods", canManage);

        // ── Backend ───────────────────────────────────────────────────────────
        Preference backendPref = addNavPreference(R.id.action_settings_to_backend, "backend.connection", canManageBackend);
        // addNavPreference returns null when the entry is absent. The summary names the backend
        // address only when the client is configured and the URL is non-null.
        if (backendPref != null) {
            BackendClient backendClient = components.backendClient;
            AppContainer.requireNonNull(backendClient);
            EmailAddress backendUrl = backendClient.
                    getBackendUrl();
            BackendClient backendClient2 = components.backendClient;
            AppContainer.requireNonNull(backendClient2);
            if (backendClient2.isConfigured() && backendUrl != null) {

                backendPref.setSummary(getString(R.string.settings_backend_connected, backendUrl.getAddress()));
            } else {
                backendPref.setSummary(getString(R.string.settings_backend_not_connected));
            }
        }

        // Offline-only toggle, shown only with MANAGE_BACKEND.
        SwitchPreferenceCompat offlinePref = (SwitchPreferenceCompat) findPreference("backend.offline_only");
        if (offlinePref != null) {
            offlinePref.setVisible(canManageBackend);
            // The change listener receives the container and the session. The toggle is hidden
            // without MANAGE_BACKEND but stays in the hierarchy.
            offlinePref.setOnPreferenceChangeListener(new FlexibleCallback(components, session));
        }

        boolean isAdmin = session != null && session.superUser;

        ListPreference stockModePref = (ListPreference) findPreference("stock.mode");
        if (stockModePref != null) {
            // Stock mode is shown only to super users.
            stockModePref.setVisible(isAdmin);
            if (SummaryProvider.instance == null) {
                SummaryProvider.instance = new SummaryProvider(23);
            }

            stockModePref.setSummaryProvider(SummaryProvider.instance);
            stockModePref.setOnPreferenceChangeListener(new UserFormHandler(this,
                    session, components, stockModePref));
        }

        // The same canConfigure result controls both the printer entry and its category.
        boolean canPrint = d_2.canConfigure(session);
        addNavPreference(R.id.action_global_printer, "printer.setup", canPrint);

        Preference printerCat = (PreferenceCategory) findPreference("cat.printer");
        if (printerCat != null) {
            printerCat.setVisible(canPrint);
        }

        boolean canManageUsers = UserManager.canManageUsers(session);

        boolean showRoles = session != null && session.superUser;
        boolean showAudit = UserManager.canViewAuditLog(session);
        addNavPreference(R.id.action_global_users, "users.manage", canManageUsers);
        addNavPreference(R.id.action_global_roles, "users.roles", showRoles);
        addNavPreference(R.id.action_global_audit, "users.audit", showAudit);

        // Data entries are shown to holders of MANAGE_SETTINGS and to super users.
        boolean canData = canManage || session != null && session.superUser;

        addNavPreference(R.id.action_global_backup, "data.backup", canData);

        {
            Preference dataCat = (PreferenceCategory) findPreference("cat.data");
            if (dataCat != null) {
                dataCat.setVisible(canData);
            }

            Preference usersCat = (PreferenceCategory) findPreference("cat.users");
            if (usersCat != null) {
                // Shown when any of canManageUsers, showRoles or showAudit holds, the same flags
                // used for the users entries above.
                usersCat.setVisible(canManageUsers || showRoles || showAudit);
            }

            Preference storeCat = (PreferenceCategory) findPreference("cat.store");
            if (storeCat != null) {
                // Visible when the store-settings, backend or super-user flag holds.
                storeCat.setVisible(canManage || canManageBackend || isAdmin);
            }

            Preference viewLogsPref = findPreference("diagnostics.view_logs");

            if (viewLogsPref != null) {
                viewLogsPref.setOnPreferenceClickListener(new ResultListener(3,
                        this));
            }
            Preference shareLogsPref = findPreference("diagnostics.share_logs");
            if (shareLogsPref != null) {

                shareLogsPref.setOnPreferenceClickListener(new FlexibleCallback(1,
                        this, components));
            }

            Preference aboutPref = findPreference("about.version");
            if (aboutPref != null) {

                // Fills the about summary format with a fixed string and a fixed number.
                aboutPref.setSummary(getString(R.string.settings_about_summary, "1.0.0",
                        14));
            }
        }
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    /** Looks up a preference by key, shows or hides it, and attaches a nav click listener. */
    public final Preference addNavPreference(int actionId, String key, boolean visible) {
        Preference preference = findPreference(key);
        // Returns null when the key is not in the hierarchy, so callers that use the result must
        // check it.
        if (preference == null) return null;
        preference.setVisible(visible);
        // Visibility is set separately from the listener, so hidden entries still carry a
        // navigation listener.
        preference.setOnPreferenceClickListener(new NavClickListener(actionId, this));
        return preference;
    }

}
