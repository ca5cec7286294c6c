/*
 * Shows a filterable list of sales. onCreateView binds the required views into a
 * FragmentSalesBinding. onViewCreated obtains a SalesViewModel, seeds its filter once from the
 * current user session, and wires the list, search field and filter chips. The view model's filter
 * LiveData is observed to refresh the chips, and its sales LiveData is observed together with the
 * list adapter. The binding exists only between onCreateView and onDestroyView, so the methods
 * that touch views return early when it is null.
 */
package com.taldavo.android.ui.sales;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.Permission;
import app.auth.UserSession;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import widget.ListDivider;

import app.dialog.AlertDialogBuilder;

import app.sales2.UsageLimit;

import app.parcel.BaseFragment;

import app.ui.handlers.DialogChoiceListener;
import app.ui.handlers.TextChangeHandler;

import app.util3.StringPair;

import app.ui.product.ScreenObserver;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import app.sales.ObserverCallback;
import app.sales.SalesAdapter;
import screens.SalesChipListener;
import app.sales.SalesFragmentCallbacks;
import app.sales.SalesViewModel;

import shared.FragmentSalesBinding;
import data.ModelProvider;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.security.PasswordPolicy;

import java.util.List;

public class SalesFragment extends BaseFragment {

    /**
     * Non-null only while the view exists; onDestroyView clears it, and the view-touching methods
     * check it before use.
     */
    public FragmentSalesBinding binding;
    public SalesViewModel viewModel;

    /**
     * Optional chip captions used in place of the default filter strings while the matching filter
     * is active; when null, the default resource string is shown instead.
     */
    public String userFilterLabel;
    public String paymentFilterLabel;
    public String dateFilterLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sales, container, false);
        // Each lookup records its id so a missing view can be reported by name.
        int missingId = R.id.chip_clear;
        Chip clearChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_clear);
        if (clearChip != null) {
            missingId = R.id.chip_date;
            Chip dateChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_date);
            if (dateChip != null) {
                missingId = R.id.chip_payment;
                Chip paymentChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_payment);
                if (paymentChip != null) {
                    missingId = R.id.chip_status;
                    Chip statusChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_status);
                    if (statusChip != null) {
                        missingId = R.id.chip_user;
                        Chip userChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.chip_user);
                        if (userChip != null) {
                            missingId = R.id.empty;
                            TextView emptyView = (TextView) PasswordPolicy.findChildViewById(view, R.id.empty);
                            if (emptyView != null) {
                                missingId = R.id.filters;
                                // The filters group is only checked for presence and is not passed
                                // to the binding.
                                if ((ChipGroup) PasswordPolicy.findChildViewById(view, R.id.filters) != null) {
                                    missingId = R.id.list;
                                    RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, R.id.list);
                                    if (list != null) {
                                        missingId = R.id.search;
                                        TextInputEditText searchInput = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                                R.id.search);
                                        if (searchInput != null) {
                                            missingId = R.id.status;
                                            TextView statusText = (TextView) PasswordPolicy.findChildViewById(view, R.id.status);
                                            if (statusText != null) {
                                                // The layout root is cast directly, so a root that
                                                // is not a CoordinatorLayout fails here with
                                                // ClassCastException.
                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                binding = new FragmentSalesBinding(root, clearChip, dateChip, paymentChip,
                                                        statusChip, userChip, emptyView, list, searchInput, statusText);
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
        // Reached only when a lookup returned null, and missingId then holds the id of that first
        // absent view. For example, a layout without R.id.list fails after the seven earlier
        // lookups succeed, and the message names list.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment holds none after its view is gone; later chip
        // updates and dialogs then return early.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds the view model lookup by hand from this fragment's own store, default factory and
        // creation extras. The key uses the androidx default-key format plus the class's qualified
        // name.
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        CheckUtils.checkNotNull(factory, "factory");
        ModelProvider provider = new ModelProvider(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(SalesViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        // A class with no qualified name cannot form the key, so it is rejected with the same
        // message androidx uses.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        viewModel = (SalesViewModel) provider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

        // Resolve user session to determine filter scope.
        Context context = requireContext();
        // The session may be null, and the restriction logic below treats that case as restricted.
        UserSession session = ((PosApp) context.getApplicationContext()).components.sessionHolder.session;

        // Set the initial filter only once; skipped when the view model already holds one.
        MutableLiveData pendingFilter = viewModel.filter;
        // A view model that outlives the view keeps its filter and its restriction fields. Only a
        // view model with no filter yet gets the seeded values.
        if (pendingFilter.getValue() == null) {
            // Users without VIEW_USER_SALES who are not super users see only their own sales.
            boolean restricted = session == null
                    || (!session.superUser && !session.permissions.contains(Permission.VIEW_USER_SALES));
            // Example: a non-super user lacking VIEW_USER_SALES gets restrictedToOwn true and
            // lockedUserId set to session.id. A super user gets false and null, and no session
            // gives true and an empty id.
            viewModel.restrictedToOwn = restricted;
            viewModel.lockedUserId = restricted ? (session == null ? "" : session.id) : null;

            long h_min = Math.max(0L, 0L);
            long h_MAX = Long.MAX_VALUE;
            String t1 = "";
            String userId = viewModel.lockedUserId;
            String t2 = "";
            // The seed filter spans 0 to Long.MAX_VALUE and carries lockedUserId, so restricted
            // users start with their own id in it and everyone else starts with null there.
            UsageLimit initial = new UsageLimit(t1, h_min, h_MAX, userId, null, t2);
            pendingFilter.setValue(initial);
        }

        // ── Adapter ───────────────────────────────────────────────────────────
        SalesFragmentCallbacks callbacks = new SalesFragmentCallbacks(this, 0);
        // The same adapter instance is handed to the sales observer registered at the end of this
        // method.
        SalesAdapter adapter = new SalesAdapter(callbacks);
        // ── RecyclerView ──────────────────────────────────────────────────────
        ((RecyclerView) binding.list).setLayoutManager(new LinearLayoutManager(requireContext()));

        ((RecyclerView) binding.list).addItemDecoration(new ListDivider(requireContext()));
        ((RecyclerView) binding.list).setAdapter(adapter);

        // ── Search ────────────────────────────────────────────────────────────
        ((TextInputEditText) binding.searchInput).addTextChangedListener(new TextChangeHandler(3, this));

        // ── Filter chips ──────────────────────────────────────────────────────
        // Hide the user chip when only the user's own sales can be seen.
        boolean restricted       = viewModel.restrictedToOwn;
        // GONE removes the user chip from the layout, so restricted users neither see it nor leave
        // a gap in the chip row.
        int visibility           = restricted ? View.GONE : View.VISIBLE;
        ((Chip) binding.userChip).setVisibility(visibility);

        ((Chip) binding.dateChip).setOnClickListener(new SalesChipListener(this, 0));

        ((Chip) binding.userChip).setOnClickListener(new SalesChipListener(this, 1));

        ((Chip) binding.paymentChip).setOnClickListener(new SalesChipListener(this, 2));

        ((Chip) binding.statusChip).setOnClickListener(new SalesChipListener(this, 3));

        ((Chip) binding.clearChip).setOnClickListener(new SalesChipListener(this, 4));

        // ── Observe filter → update chips ────────────────────────────────────
        viewModel.filter.observe(getViewLifecycleOwner(),
                new ObserverCallback(0, this));

        // ── Observe sales list ───────────────────────────────────────────────
        viewModel.sales.observe(getViewLifecycleOwner(),
                new ScreenObserver(this, adapter, 2));
    }

    // ── Dialogs ───────────────────────────────────────────────────────────────

    public final void showOptionsDialog(int titleRes,
                                        List options, String allLabel,
                                        SalesFragmentCallbacks onSelected) {
        // The dialog can be requested after the view is destroyed; with no binding, nothing is
        // shown.
        if (binding == null) {
            return;
        }

        // One extra slot holds allLabel at index 0, so option i appears at index i + 1. An empty
        // options list yields a dialog with only allLabel.
        String[] payments = new String[options.size() + 1];
        payments[0] = allLabel;
        int index  = 0;
        int count = options.size();
        while (index < count) {
            // Prefers the pair's second value and falls back to first when second is empty. For
            // example, pairs (a, Cash) and (b, empty) give the labels allLabel, Cash, b.
            String label = ((StringPair) options.get(index)).second.isEmpty()
                    ? ((StringPair) options.get(index)).first
                    : ((StringPair) options.get(index)).second;
            payments[index + 1] = label;
            index++;
        }

        // 0 = "All", rest map directly to options list.
        String[] finalLabels = payments;
        AlertDialogBuilder dlg = new AlertDialogBuilder(requireContext());
        dlg.setTitle(titleRes);
        // The listener gets the callback, the original options and the labels. In the dialog,
        // position 0 is allLabel rather than an option.
        dlg.setItems(finalLabels, new DialogChoiceListener(onSelected, options, finalLabels, 3));
        dlg.show();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    public final boolean hasActiveFilters(UsageLimit f) {
        // True when any filter narrows the list: isLimited, a startTime while the list is not
        // restricted to own sales, a non-null endTime, or a non-empty scope. Because && binds
        // tighter than ||, the restriction check applies only to the startTime term.
        return f.isLimited() || !viewModel.restrictedToOwn && f.startTime != null || f.endTime != null
                || !f.scope.isEmpty();
    }

    /**
     * Returns early with no binding; otherwise every chip's checked state and text are recomputed
     * from the given filter.
     */
    public final void updateFilterChips(UsageLimit filter) {
        if (binding == null) {
            return;
        }

        // Here scope is read as the status filter and endTime as the payment method, matching the
        // chips they drive.
        String status        = filter.scope;
        String paymentMethod = filter.endTime;

        ((Chip) binding.dateChip).setChecked(filter.isLimited());

        ((Chip) binding.dateChip).setText(
                filter.isLimited() && dateFilterLabel != null
                        ? dateFilterLabel
                        : getString(R.string.sales_filter_date));

        // User chip — active when a user is selected and the list is not restricted to own sales.
        boolean userActive = !viewModel.restrictedToOwn
                && filter.startTime != null;
        ((Chip) binding.userChip).setChecked(userActive);
        ((Chip) binding.userChip).setText(
                userActive && userFilterLabel != null
                        ? userFilterLabel
                        : getString(R.string.sales_filter_user));

        // Payment chip — active when a payment method is selected.
        boolean hasPayment = paymentMethod != null;
        ((Chip) binding.paymentChip).setChecked(hasPayment);

        ((Chip) binding.paymentChip).setText(
                hasPayment && paymentFilterLabel != null
                        ? paymentFilterLabel
                        : getString(R.string.sales_filter_payment));

        // Status chip — reflects the current status filter.
        ((Chip) binding.statusChip).setChecked(!status.isEmpty());
        TextView statusView = (Chip) binding.statusChip;
        String statusLabel;
        // Only SYNCED, PENDING and FAILED have their own labels. An empty or any other status
        // shows the generic status caption, though the chip stays checked for any non-empty value.
        switch (status) {
            case "SYNCED":
                statusLabel = getString(R.string.sales_status_synced);
                break;
            case "PENDING":
                statusLabel = getString(R.string.sales_status_pending);
                break;
            case "FAILED":
                statusLabel = getString(R.string.sales_status_failed);
                break;
            default:
                statusLabel = getString(R.string.sales_filter_status);
                break;
        }
        statusView.setText(statusLabel);

        // Clear chip — visible only when any filter is active.
        int clearVis = hasActiveFilters(filter) ? View.VISIBLE : View.GONE;
        ((Chip) binding.clearChip).setVisibility(clearVis);
    }

}
