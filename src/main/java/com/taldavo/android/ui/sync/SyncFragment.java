/*
 * Builds the sync status screen. onCreateView looks up each required view and keeps them in
 * binding. onViewCreated obtains SyncViewModel, sets up the problem list and buttons from the
 * session's permissions, and registers observers on the sync_queue table, sync state, settings,
 * sync results, messages and progress. updateState turns the isSyncing flag, backend mode, stored
 * last error, connectivity, queueStats and the auto-sync setting into the state title, icon,
 * detail text and last-sync line. onDestroyView clears binding, and updateState checks it first so
 * it does nothing once the view is gone.
 */
package com.taldavo.android.ui.sync;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.a1_2;
import androidx.lifecycle.b1_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.BaseFragment;

import app.ui.binding.SyncFragmentBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.CounterDao;
import app.db.query.CustomerPickerBinding;
import app.db.query.SyncActionHelper;
import app.db.query.SyncQueryFunction;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.sync.SyncClickListener;
import app.sync.SyncCounts;
import app.sync.SyncObserver;
import app.sync.SyncProblemAdapter;
import app.sync.SyncStateObserver;
import app.sync.SyncViewModel;

import app.session.BackendClient;
import app.session.SettingKey;

import app.sync2.SyncManager;

import app.auth.Permission;
import app.auth.UserSession;

import app.refund.SettingsHolder;

import core.AppContainer;

import app.security.PasswordPolicy;

public class SyncFragment extends BaseFragment {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public SyncFragmentBinding binding;
    public SyncViewModel viewModel;
    /**
     * Replaced with a new instance each time onViewCreated runs.
     */
    public SyncProblemAdapter adapter;
    /**
     * Read by updateState: when true, the running title and progress indicator are shown whatever
     * the other state is.
     */
    public boolean isSyncing;
    /**
     * Starts with a default instance so updateState can read totalCount before any queue data has
     * arrived.
     */
    public SyncCounts queueStats = new SyncCounts();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Each lookup records its ID in missingId before it tries, so a null result makes the
        // exception after the nest name the first absent view. For example, a layout without
        // R.id.lastSync reports lastSync.
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        // Tracks which view lookup failed for the error message below.
        int missingId = R.id.countConflicts;
        TextView countConflicts = (TextView) PasswordPolicy.findChildView(view, R.id.countConflicts);
        if (countConflicts != null) {
            missingId = R.id.countFailed;
            TextView countFailed = (TextView) PasswordPolicy.findChildView(view, R.id.countFailed);
            if (countFailed != null) {
                missingId = R.id.countOrders;
                TextView countOrders = (TextView) PasswordPolicy.findChildView(view, R.id.countOrders);
                if (countOrders != null) {
                    missingId = R.id.countProducts;
                    TextView countProducts = (TextView) PasswordPolicy.findChildView(view, R.id.countProducts);
                    if (countProducts != null) {
                        missingId = R.id.countWaiting;
                        TextView countWaiting = (TextView) PasswordPolicy.findChildView(view, R.id.countWaiting);
                        if (countWaiting != null) {
                            missingId = R.id.counts;
                            // The counts group is only checked for presence; it is not kept in the
                            // binding.
                            if ((LinearLayout) PasswordPolicy.findChildView(view, R.id.counts) != null) {
                                missingId = R.id.fullResync;
                                MaterialButton fullResync = (MaterialButton) PasswordPolicy.findChildView(view,
                                        R.id.fullResync);
                                if (fullResync != null) {
                                    missingId = R.id.lastSync;
                                    TextView lastSync = (TextView) PasswordPolicy.findChildView(view, R.id.lastSync);
                                    if (lastSync != null) {
                                        missingId = R.id.problems;
                                        RecyclerView problems = (RecyclerView) PasswordPolicy.findChildView(view,
                                                R.id.problems);
                                        if (problems != null) {
                                            missingId = R.id.problemsEmpty;
                                            TextView problemsEmpty = (TextView) PasswordPolicy.findChildView(view,
                                                    R.id.problemsEmpty);
                                            if (problemsEmpty != null) {
                                                missingId = R.id.progress;
                                                CircularProgressIndicator progress = (CircularProgressIndicator) PasswordPolicy
                                                        .findChildView(view, R.id.progress);
                                                if (progress != null) {
                                                    missingId = R.id.retryFailed;
                                                    MaterialButton retryFailed = (MaterialButton) PasswordPolicy
                                                            .findChildView(view, R.id.retryFailed);
                                                    if (retryFailed != null) {
                                                        missingId = R.id.stateDetail;
                                                        TextView stateDetail = (TextView) PasswordPolicy
                                                                .findChildView(view, R.id.stateDetail);
                                                        if (stateDetail != null) {
                                                            missingId = R.id.stateIcon;
                                                            ImageView stateIcon = (ImageView) PasswordPolicy
                                                                    .findChildView(view, R.id.stateIcon);
                                                            if (stateIcon != null) {
                                                                missingId = R.id.stateTitle;
                                                                TextView stateTitle = (TextView) PasswordPolicy
                                                                        .findChildView(view, R.id.stateTitle);
                                                                if (stateTitle != null) {
                                                                    missingId = R.id.syncNow;
                                                                    MaterialButton syncNow = (MaterialButton) PasswordPolicy
                                                                            .findChildView(view, R.id.syncNow);
                                                                    if (syncNow != null) {
                                                                        NestedScrollView root;
                                                                        binding = new SyncFragmentBinding(
                                                                                root = (NestedScrollView) view,
                                                                                countConflicts, countFailed,
                                                                                countOrders, countProducts,
                                                                                countWaiting, fullResync, lastSync,
                                                                                problems, problemsEmpty, progress,
                                                                                retryFailed, stateDetail, stateIcon,
                                                                                stateTitle, syncNow);
                                                                        // Reached only when all sixteen lookups succeed; any
                                                                        // failure falls through to the exception below.
                                                                        return root;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the recorded ID into its resource name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The adapter field outlives the view, so detaching it before the view is destroyed breaks
        // the link between the RecyclerView and the adapter and lets the old view hierarchy be
        // released.
        binding.problems.setAdapter(null);
        super.onDestroyView();
        // Cleared last; updateState treats null as no view and returns early.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The key built below matches the default ViewModelProvider key format, so the fragment's
        // ViewModelStore returns the same SyncViewModel across view re-creation.
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        CheckUtils.checkNotNullParameter(factory, "factory");
        CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(SyncViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        // Kotlin gives no qualified name for local and anonymous classes, so no stable key could
        // be formed for them.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        viewModel = (SyncViewModel) provider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        UserSession session = viewModel.getSession();
        // canSync controls the adapter's retry flag and whether all three action buttons are
        // enabled.
        boolean canSync = SyncActionHelper.hasSyncPermission(session);
        adapter = new SyncProblemAdapter(new CounterDao(25, this));
        // Super users count as backend managers, but product editing needs MANAGE_PRODUCTS itself,
        // so a super user without it gets canEdit false. A null session leaves both flags false.
        boolean canManageBackend = session != null
                && (session.superUser || session.permissions.contains(Permission.MANAGE_BACKEND));
        boolean canManageProducts = session != null && session.permissions.contains(Permission.MANAGE_PRODUCTS);
        // The flags are set after construction and before the adapter is attached to the list
        // below.
        adapter.canRetry = canSync;
        adapter.canKeepLocal = canManageBackend;
        adapter.canEdit = canManageProducts;
        int itemCount = adapter.a();
        adapter.a_3.d(0, itemCount, null);

        requireContext();
        // LinearLayoutManager built from a context alone lays the problem rows out vertically.
        binding.problems.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.problems.setAdapter(adapter);

        // Without sync permission the three buttons stay visible but disabled, while their click
        // listeners are still attached below.
        binding.syncNow.setEnabled(canSync);
        binding.retryFailed.setEnabled(canSync);
        binding.fullResync.setEnabled(canSync);

        binding.syncNow.setOnClickListener(new SyncClickListener(this, 0));
        binding.retryFailed.setOnClickListener(new SyncClickListener(this, 1));
        binding.fullResync.setOnClickListener(new SyncClickListener(this, 2));

        // requireNonNull stops here if the container holds no database, before any query is built.
        PosDatabase database = viewModel.container.database;
        AppContainer.requireNonNull(database);
        // The rows come from a query tied to the sync_queue table name.
        LiveData queueRows = ((PosDatabase_Impl) database.syncQueueDao().db).i()
                .a(new String[]{"sync_queue"}, new SyncQueryFunction(7));
        // Maps the queue rows into counts, seeding the value when the source already has one.
        SyncQueryFunction countMapper = new SyncQueryFunction(24);
        e0_2 counts;
        if (queueRows.isInitialized()) {
            Object mapped = countMapper.invoke(queueRows.getValue());
            counts = new e0_2(mapped);
        } else {
            counts = new e0_2();
        }
        a1_2 sourceObserver = new a1_2(0, counts, countMapper);
        counts.l(queueRows, new b1_2(sourceObserver));
        counts.e(getViewLifecycleOwner(), new SyncStateObserver(this, canSync, 0));

        // A second query on the same table, with a different mapping function, feeds its own
        // observer.
        PosDatabase database1 = viewModel.container.database;
        AppContainer.requireNonNull(database1);
        ((PosDatabase_Impl) database1.syncQueueDao().db).i()
                .a(new String[]{"sync_queue"}, new SyncQueryFunction(4))
                .observe(getViewLifecycleOwner(), new SyncObserver(this, 2));
        // Observers added with observe are bound to the view lifecycle owner, so they are removed
        // when the view is destroyed.
        viewModel.pendingItems.observe(getViewLifecycleOwner(), new SyncObserver(this, 3));
        SyncManager syncManager = viewModel.container.syncManager;
        AppContainer.requireNonNull(syncManager);
        syncManager.syncing.e(getViewLifecycleOwner(), new SyncStateObserver(this, canSync, 1));
        SettingsHolder settings = viewModel.container.settings;
        AppContainer.requireNonNull(settings);
        ((f0_2) settings.listener).e(getViewLifecycleOwner(), new SyncObserver(this, 4));
        SyncManager syncManager1 = viewModel.container.syncManager;
        AppContainer.requireNonNull(syncManager1);
        syncManager1.syncResult.e(getViewLifecycleOwner(), new SyncObserver(this, 5));
        viewModel.messages.observe(getViewLifecycleOwner(), new SyncObserver(this, 0));
        // Progress comes from the application's components rather than the view model, so the cast
        // requires the application to be a PosApp.
        Context context = requireContext();
        ((PosApp) context.getApplicationContext()).components.syncStatus.progress
                .e(getViewLifecycleOwner(), new SyncObserver(this, 1));
    }

    public final void updateState() {
        // Callers may arrive when no view exists; without this check the binding reads below would
        // fail.
        if (binding == null) {
            return;
        }

        Context context = requireContext();
        AppContainer container = ((PosApp) context.getApplicationContext()).components;
        BackendClient backendClient = container.backend;
        AppContainer.requireNonNull(backendClient);
        SettingsHolder settings = container.settings;
        AppContainer.requireNonNull(settings);
        // The stored last error chooses among the configured-backend branches: UNAUTHORIZED, empty
        // or OFFLINE, or any other value.
        String lastError = settings.getSettingString(SettingKey.LAST_SYNC_ERROR);
        int titleRes;
        int iconRes;
        Integer detailRes = null;

        // Checks run in a fixed order and the first match wins: syncing, offline-only backend,
        // configured backend, else not configured. For example, when not syncing with a configured
        // backend and lastError UNAUTHORIZED, the result is the problem title, warning icon and
        // unauthorized detail even while offline, because that test comes before connectivity.
        if (isSyncing) {
            titleRes = R.string.sync_state_running;
            iconRes = R.drawable.ic_sync;
        } else if (backendClient.isOfflineOnly()) {
            titleRes = R.string.sync_state_waiting;
            iconRes = R.drawable.ic_cloud_off;
            detailRes = R.string.sync_state_offline_only;
        } else if (backendClient.isConfigured()) {
            if ("UNAUTHORIZED".equals(lastError)) {
                titleRes = R.string.sync_chip_problem;
                iconRes = R.drawable.ic_warning;
                detailRes = R.string.sync_unauthorized;
            } else if (!container.syncStatus.connectivity.online) {
                // While offline, a queueStats.totalCount of 3 shows the waiting title and 0 shows
                // the OK title; both get the offline icon and detail.
                titleRes = queueStats.totalCount > 0 ? R.string.sync_state_waiting : R.string.sync_state_ok;
                iconRes = R.drawable.ic_cloud_off;
                detailRes = R.string.sync_state_offline;
            } else if (lastError.isEmpty() || "OFFLINE".equals(lastError)) {
                titleRes = queueStats.totalCount > 0 ? R.string.sync_state_waiting : R.string.sync_state_ok;
                iconRes = R.drawable.ic_cloud_done;
            } else {
                titleRes = R.string.sync_chip_problem;
                iconRes = R.drawable.ic_warning;
                detailRes = R.string.sync_state_problem;
            }
        } else {
            titleRes = R.string.sync_state_waiting;
            iconRes = R.drawable.ic_cloud_off;
            detailRes = R.string.sync_state_not_configured;
        }

        binding.stateTitle.setText(titleRes);
        binding.stateIcon.setImageResource(iconRes);
        // The progress indicator follows isSyncing alone, whichever branch was chosen.
        binding.progress.setVisibility(isSyncing ? View.VISIBLE : View.GONE);

        StringBuilder detail = new StringBuilder();
        if (detailRes != null) {
            detail.append(getString(detailRes.intValue()));
        }
        // parseBoolean gives false for any value other than true in any letter case, null
        // included, so a missing AUTO_SYNC setting shows the auto-off note. With the offline
        // detail also present, the text becomes two lines joined by a newline.
        if (!Boolean.parseBoolean(settings.getSettingString(SettingKey.AUTO_SYNC))) {
            if (detail.length() > 0) {
                detail.append('\n');
            }
            detail.append(getString(R.string.sync_auto_off));
        }
        binding.stateDetail.setText(detail);
        // With no detail and auto-sync on, the text is empty and the view is hidden.
        binding.stateDetail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);

        // A value of 0 or less counts as never synced. Otherwise the time is shown relative to now
        // inside the sync_last_success format; a sync five minutes ago, for example, gives a
        // phrase like 5 minutes ago.
        long lastSync = settings.getSettingLong(SettingKey.LAST_SYNC_AT);
        binding.lastSync.setText(lastSync > 0
                ? getString(R.string.sync_last_success,
                DateUtils.getRelativeTimeSpanString(lastSync))
                : getString(R.string.sync_never));
    }
}
