/*
 * Shows the stored product catalog with a list, category chips, a search field, a status line and
 * an add button, after checking that every required view exists. onViewCreated gets a
 * ProductsViewModel from the fragment's ViewModelStore and works out manage and sync rights from
 * the current session. It then wires the list adapter and registers observers on the store config,
 * the product table, view-model data, sync state, errors and loading, all bound to the view
 * lifecycle. updateStatus builds the status text from two view-model counts, the last catalog pull
 * setting and totalCount. onDestroyView detaches the adapter before the binding is dropped.
 */
package com.taldavo.android.ui.products;

import app.ui.handlers.ActionClickListener;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.SearchSubmitListener;
import app.ui.handlers.TextChangeHandler;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.parcel.BaseFragment;

import app.ui.product.ProductListAdapter;
import app.ui.product.ProductsMenuProvider;
import app.ui.product.ProductsObserver;
import app.ui.product.ProductsRefreshListener;
import app.ui.product.ProductsViewModel;
import app.ui.product.ScreenObserver;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.d_2;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.PosQueryTask;
import data.ModelProvider;

import app.refund.SettingsHolder;

import app.session.SettingKey;
import app.session.StoreRepository;

import app.sync2.SyncManager;

import widget.ListDivider;

import app.auth.Permission;
import app.auth.UserSession;

import core.AppContainer;

import app.security.PasswordPolicy;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.receipt.ReceiptBuilder;

/**
 * The stored catalog: the product list, category chips, search and a status line.
 */
public class ProductsFragment extends BaseFragment {
    /**
     * Set in onCreateView and null after onDestroyView; updateStatus checks for null before
     * touching it.
     */
    public d_2 binding;
    public ProductsViewModel viewModel;
    public ProductListAdapter adapter;
    /**
     * updateStatus adds a "more results" note to the status line when this is 300 or more.
     */
    public int totalCount;

    /**
     * Required views are checked in a fixed order, with missingId updated before each lookup so
     * the exception names the first absent view; searchLayout is only checked for presence and is
     * not stored.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);
        int missingId = R.id.add;
        ExtendedFloatingActionButton add = (ExtendedFloatingActionButton) PasswordPolicy.findChildViewById(view,
                R.id.add);
        if (add != null) {
            missingId = R.id.categories;
            ChipGroup categories = (ChipGroup) PasswordPolicy.findChildViewById(view, R.id.categories);
            if (categories != null) {
                missingId = R.id.empty;
                TextView empty = (TextView) PasswordPolicy.findChildViewById(view, R.id.empty);
                if (empty != null) {
                    missingId = R.id.list;
                    RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, R.id.list);
                    if (list != null) {
                        missingId = R.id.refresh;
                        SwipeRefreshLayout refresh = (SwipeRefreshLayout) PasswordPolicy.findChildViewById(view,
                                R.id.refresh);
                        if (refresh != null) {
                            missingId = R.id.search;
                            TextInputEditText search = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                    R.id.search);
                            if (search != null) {
                                missingId = R.id.searchLayout;
                                if ((TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.searchLayout)
                                        != null) {
                                    missingId = R.id.status;
                                    TextView status = (TextView) PasswordPolicy.findChildViewById(view, R.id.status);
                                    if (status != null) {
                                        // The layout root must be a CoordinatorLayout, or the cast
                                        // throws ClassCastException.
                                        CoordinatorLayout root;
                                        binding = new d_2(root = (CoordinatorLayout) view, add, categories, empty,
                                                list, refresh, search, status);
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the ID is turned into its resource name for
        // the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The adapter is taken off the RecyclerView before the view is torn down, so the adapter kept
     * in the field is no longer connected to the destroyed item views.
     */
    @Override
    public final void onDestroyView() {
        ((RecyclerView) binding.e_2).setAdapter(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = requireContext();
        AppContainer appContainer = ((PosApp) context.getApplicationContext()).components;
        // This builds the provider by hand with the fragment's store, default factory and creation
        // extras. The key is formed the same way as ViewModelProvider's own default key, so the
        // same ProductsViewModel instance is returned for this fragment's store across view
        // recreations.
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        CheckUtils.checkNotNull(factory, "factory");
        ModelProvider resolver = new ModelProvider(store, factory, extras);
        KClass type = Reflection.getOrCreateKotlinClass(ProductsViewModel.class);
        String qualifiedName = type.getQualifiedName();
        // Local and anonymous classes have no qualified name, so no stable key can be formed for
        // them.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        viewModel = (ProductsViewModel) resolver.get(type,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

        // Permissions gate managing products and synchronizing.
        UserSession session = appContainer.sessions.current;
        // With no session, both flags are false. Sync is allowed with SYNCHRONIZE or with
        // MANAGE_PRODUCTS, so a session holding only MANAGE_PRODUCTS gets both canManage and
        // canSync.
        boolean canManage = session != null && session.permissions.contains(Permission.MANAGE_PRODUCTS);
        boolean canSync = session != null
                && (session.permissions.contains(Permission.SYNCHRONIZE) || canManage);

        ProductsRefreshListener listener = new ProductsRefreshListener(this);
        ReceiptBuilder formatter = StoreRepository.currencyFormat(null);
        adapter = new ProductListAdapter(listener, formatter);
        RecyclerView list = (RecyclerView) binding.e_2;
        // The layout manager and divider are set before the adapter, so the list is fully
        // configured when it first binds items.
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.e_2).addItemDecoration(new ListDivider(requireContext()));
        ((RecyclerView) binding.e_2).setAdapter(adapter);
        StoreRepository storeRepository = appContainer.storeRepository;
        AppContainer.checkInitialized(storeRepository);
        // Every observer in this method uses getViewLifecycleOwner, so it stops when the view is
        // destroyed and never runs against a null binding.
        storeRepository.observeStoreConfig().observe(getViewLifecycleOwner(), new ScreenObserver(this, appContainer, 0));
        ((TextInputEditText) binding.g).addTextChangedListener(new TextChangeHandler(2, this));
        ((TextInputEditText) binding.g).setOnEditorActionListener(new SearchSubmitListener(2, this));
        // Observe changes to the product table.
        ProductSaver productSaver = viewModel.container.productSaver;
        AppContainer.checkInitialized(productSaver);
        ((PosDatabase_Impl) productSaver.dao.database).i()
                .a(new String[]{"product"}, new PosQueryTask(7))
                .observe(getViewLifecycleOwner(), new ProductsObserver(this, 2));
        // Each ProductsObserver gets a distinct integer from 0 to 6, one per source it is
        // registered on, and that integer alone tells the instances apart.
        viewModel.filteredProducts.observe(getViewLifecycleOwner(), new ProductsObserver(this, 3));
        viewModel.getCategorySource().observe(getViewLifecycleOwner(), new ProductsObserver(this, 4));
        viewModel.getProductSource().observe(getViewLifecycleOwner(), new ProductsObserver(this, 5));
        SyncManager syncManager = viewModel.container.syncManager;
        AppContainer.checkInitialized(syncManager);
        syncManager.syncing.observe(getViewLifecycleOwner(), new ProductsObserver(this, 6));
        viewModel.errors.observe(getViewLifecycleOwner(), new ProductsObserver(this, 0));
        viewModel.loading.observe(getViewLifecycleOwner(), new ProductsObserver(this, 1));
        ((SwipeRefreshLayout) binding.f).setEnabled(canSync);
        ((SwipeRefreshLayout) binding.f).setOnRefreshListener(new ProductsRefreshListener(this));

        ((ExtendedFloatingActionButton) binding.b).setVisibility(canManage ? View.VISIBLE : View.GONE);
        ((ExtendedFloatingActionButton) binding.b).setOnClickListener(new ActionClickListener(4, this));

        // The menu provider is tied to the view lifecycle owner, so it is removed with the view;
        // canSync is passed along with the fragment.
        requireActivity().addMenuProvider(new ProductsMenuProvider(this, canSync), getViewLifecycleOwner());
    }

    /**
     * The chip is checkable but hides its checked icon. The tag goes to the click handler rather
     * than onto the chip, and the chip is returned without being added to any group.
     */
    public final Chip createFilterChip(final String label, final String tag) {
        Chip chip = new Chip(requireContext(), null);
        chip.setText(label);
        chip.setCheckable(true);
        chip.setCheckedIconVisible(false);
        chip.setOnClickListener(new ClickHandler(6, this, tag));
        return chip;
    }

    /** Fills the status line: product count, pending count, last catalog pull and a
      * note when more results remain. */
    public final void updateStatus() {
        // The method can be called after the view is gone, so it exits early instead of writing to
        // a destroyed view.
        if (binding == null) return;
        Integer products = (Integer) viewModel.getCategorySource().getValue();
        Integer loaded = (Integer) viewModel.getProductSource().getValue();
        StringBuilder text = new StringBuilder();
        // A missing category-source value counts as 0, so the plural string is still chosen and
        // formatted with 0.
        int total = products == null ? 0 : products;
        text.append(getResources().getQuantityString(R.plurals.products_count, total, Integer.valueOf(total)));
        // The pending segment is added only for a positive product-source value; null or 0 leaves
        // it out.
        if (loaded != null && loaded > 0) {
            text.append(" \u00b7 ");
            text.append(getResources().getQuantityString(R.plurals.products_pending, loaded, loaded));
        }
        SettingsHolder settings = viewModel.container.settings;
        AppContainer.checkInitialized(settings);
        // A value of 0 or below means no catalog pull has been recorded.
        long lastPull = settings.getSettingLong(SettingKey.LAST_CATALOG_PULL_AT);
        text.append(" \u00b7 ");
        // getRelativeTimeSpanString measures from the current time, giving text such as "5 minutes
        // ago".
        text.append(lastPull > 0L
                ? getString(R.string.products_last_pull, DateUtils.getRelativeTimeSpanString(lastPull))
                : getString(R.string.products_never_pulled));
        // With totalCount 300 or more, the note goes on a new line below the single-line summary.
        if (totalCount >= 300) {
            text.append('\n');
            text.append(getString(R.string.products_more_results, Integer.valueOf(totalCount)));
        }
        ((TextView) binding.h).setText(text);
    }
}
