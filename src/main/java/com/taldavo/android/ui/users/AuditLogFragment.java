/*
 * Shows the audit log as a filterable list for users whose session passes
 * UserManager.canViewAuditLog; anyone else is sent back up the navigation stack. onCreateView
 * inflates the layout and checks that every required child exists before building the binding.
 * onViewCreated gets the view model and, the first time only, sets up its query against the audit
 * log DAO and its repository query on the "audit_log" table. It then connects the list, the search
 * field and the filter chips, and observes the view model's data. updateFilterChips, typeLabel and
 * appendField are helpers that render the current filter and log fields as text.
 */
package com.taldavo.android.ui.users;

import app.ui.handlers.CallbackInvoker;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.TextChangeHandler;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.s0_2;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.BaseFragment;

import app.ui.product.ScreenObserver;

import app.db.query.PosQueryTask;
import app.ui.binding.AuditLogBinding;
import data.ModelProvider;

import app.sales.ObserverCallback;

import app.session.AuditCategory;
import app.session.AuditFilter;
import app.session.BackendClient;
import app.session.UserManager;

import app.sync.SyncStateObserver;

import app.users.AuditFilterClickListener;
import app.users.AuditLogViewModel;
import app.users.DateRangeCallback;
import app.users.RecordsAdapter;

import core.AppContainer;

import app.auth.UserSession;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import widget.ListDivider;

import app.security.PasswordPolicy;

public class AuditLogFragment extends BaseFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; any code that runs outside that window
     * has to check it for null, as updateFilterChips does.
     */
    public AuditLogBinding binding;
    public AuditLogViewModel viewModel;
    /**
     * Used as the person chip's text only while the filter has search text; otherwise the chip
     * falls back to the default audit_filter_user string.
     */
    public String userFilterLabel;
    /**
     * Used as the date chip's text only while filter.isLimited() is true; otherwise the chip shows
     * the default audit_filter_date string.
     */
    public String dateFilterLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.taldavo.android.R.layout.fragment_audit_log, container, false);
        // Each required child is looked up in turn; the first missing one is reported.
        int missingId = com.taldavo.android.R.id.chip_clear;
        Chip chipClear = (Chip) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.chip_clear);
        if (chipClear != null) {
            missingId = com.taldavo.android.R.id.chip_date;
            Chip chipDate = (Chip) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.chip_date);
            if (chipDate != null) {
                missingId = com.taldavo.android.R.id.chip_person;
                Chip chipPerson = (Chip) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.chip_person);
                if (chipPerson != null) {
                    missingId = com.taldavo.android.R.id.chip_type;
                    Chip chipType = (Chip) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.chip_type);
                    if (chipType != null) {
                        missingId = com.taldavo.android.R.id.empty;
                        TextView empty = (TextView) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.empty);
                        if (empty != null) {
                            missingId = com.taldavo.android.R.id.filters;
                            // The filters ChipGroup must exist in the layout, but it is not kept
                            // in the binding.
                            if ((ChipGroup) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.filters) != null) {
                                missingId = com.taldavo.android.R.id.list;
                                RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.list);
                                if (list != null) {
                                    missingId = com.taldavo.android.R.id.search;
                                    TextInputEditText search = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                            com.taldavo.android.R.id.search);
                                    if (search != null) {
                                        missingId = com.taldavo.android.R.id.status;
                                        TextView status = (TextView) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.status);
                                        if (status != null) {
                                            missingId = com.taldavo.android.R.id.upload;
                                            TextView upload = (TextView) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.upload);
                                            if (upload != null) {
                                                // The cast assumes the layout's root is a
                                                // CoordinatorLayout; any other root type throws
                                                // ClassCastException here.
                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                binding = new AuditLogBinding(root, chipClear, chipDate, chipPerson,
                                                        chipType, empty, list, search, status, upload);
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
        // missingId still holds the ID of the first lookup that returned null. For example, if
        // chip_clear and chip_date are found but chip_person is not, the exception names
        // chip_person.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the destroyed view hierarchy from being held by a fragment
        // that may outlive it.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppContainer components =
                ((PosApp) requireContext().getApplicationContext()).components;
        UserSession session = components.auth.session;
        // The permission check runs before any view model, adapter or listener is set up, so a
        // denied user leaves with nothing wired to the view.
        if (!UserManager.canViewAuditLog(session)) {
            NavHostFragment.findNavController(this).navigateUp();
            return;
        }
        ModelProvider provider = new ModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(),
                getDefaultViewModelCreationExtras());
        KClass modelType = Reflection.getOrCreateKotlinClass(AuditLogViewModel.class);
        String qualifiedName = modelType.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key follows the default ViewModelProvider key format, so this lookup returns the
        // same instance as any other default-key lookup for AuditLogViewModel in this store.
        viewModel = (AuditLogViewModel) provider.get(modelType,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        // The view model outlives view re-creation, so a non-null pendingFilter means the queries
        // already exist and must not be rebuilt or duplicated.
        if (viewModel.pendingFilter == null) {
            PosDatabase db = components.database;
            AppContainer.checkNotNull(db);
            var dao = db.auditLogDao();
            // Results are re-queried whenever the filter changes.
            viewModel.pendingFilter =
                    s0_2.e(viewModel.filter, new CallbackInvoker(6, dao));
            // The repository query is registered against the "audit_log" table name.
            viewModel.repository = ((PosDatabase_Impl) dao.database).i()
                    .a(new String[]{"audit_log"}, new PosQueryTask(1));
        }

        // A new adapter is made each time the view is created, so it never refers to a destroyed
        // RecyclerView.
        final var adapter = new RecordsAdapter(new DateRangeCallback(this));

        // The result is discarded, but requireContext throws IllegalStateException if the fragment
        // is not attached, so setup stops before the list is touched.
        requireContext();
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.addItemDecoration(
                new ListDivider(requireContext()));
        binding.list.setAdapter(adapter);

        binding.search.addTextChangedListener(new TextChangeHandler(5, this));
        binding.chipDate.setOnClickListener(new AuditFilterClickListener(this, 0));
        binding.chipPerson.setOnClickListener(new ClickHandler(14, this, components));
        binding.chipType.setOnClickListener(new AuditFilterClickListener(this, 1));
        binding.chipClear.setOnClickListener(new AuditFilterClickListener(this, 2));
        // All three observers use the view lifecycle owner, so they are removed at onDestroyView
        // and registered afresh on the next onViewCreated.
        viewModel.filter.e(getViewLifecycleOwner(), new ObserverCallback(3, this));
        viewModel.pendingFilter.e(getViewLifecycleOwner(), new ScreenObserver(this, adapter, 4));
        BackendClient sync = components.backend;
        AppContainer.checkNotNull(sync);
        // isConfigured is read once, when the view is created; a later change to the backend is
        // not seen until the view is recreated.
        boolean configured = sync.isConfigured();
        viewModel.repository.observe(getViewLifecycleOwner(), new SyncStateObserver(this, configured, 2));
    }

    /**
     * Returns at once if the view has been destroyed. Otherwise each chip is checked when its part
     * of the filter is active. For example, searchText "ann", category ALL and not limited gives:
     * person chip checked showing userFilterLabel (if set), type chip unchecked showing
     * audit_filter_type, and the clear chip visible.
     */
    public final void updateFilterChips(AuditFilter filter) {
        if (binding == null) {
            return;
        }
        String q = filter.searchText;
        AuditCategory c = filter.category;
        binding.chipDate.setChecked(filter.isLimited());
        binding.chipDate.setText(
                filter.isLimited() && dateFilterLabel != null
                        ? dateFilterLabel
                        : getString(com.taldavo.android.R.string.audit_filter_date));
        binding.chipPerson.setChecked(q != null);
        binding.chipPerson.setText(
                q != null && userFilterLabel != null
                        ? userFilterLabel
                        : getString(com.taldavo.android.R.string.audit_filter_user));
        binding.chipType.setChecked(c != AuditCategory.ALL);
        binding.chipType.setText(
                c == AuditCategory.ALL
                        ? getString(com.taldavo.android.R.string.audit_filter_type)
                        : typeLabel(c));
        // The clear chip is visible only when at least one of the three filters is active, and it
        // is removed from the layout (GONE) otherwise.
        binding.chipClear.setVisibility(
                filter.isLimited() || q != null || c != AuditCategory.ALL
                        ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * Each category except ALL has its own string. ALL, and any constant not listed, falls to the
     * default and shows audit_type_all.
     */
    public final String typeLabel(AuditCategory category) {
        return switch (category) {
            case SIGN_IN -> getString(com.taldavo.android.R.string.audit_type_sign_in);
            case USERS -> getString(com.taldavo.android.R.string.audit_type_users);
            case SETTINGS -> getString(com.taldavo.android.R.string.audit_type_settings);
            case PRODUCTS -> getString(com.taldavo.android.R.string.audit_type_products);
            case CUSTOMERS -> getString(com.taldavo.android.R.string.audit_type_customers);
            case SALES -> getString(com.taldavo.android.R.string.audit_type_sales);
            case SYNC -> getString(com.taldavo.android.R.string.audit_type_sync);
            default -> getString(com.taldavo.android.R.string.audit_type_all);
        };
    }

    /**
     * Appends one "Label: value" line with a trailing newline. A null value is appended as the
     * text "null" by StringBuilder.
     */
    public final void appendField(StringBuilder out, int labelRes, String value) {
        out.append(getString(labelRes)).append(": ").append(value).append('\n');
    }
}
