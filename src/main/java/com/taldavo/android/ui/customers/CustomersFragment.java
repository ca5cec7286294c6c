/*
 * Builds the customer list screen. onCreateView inflates the layout, looks up each required child
 * view and wraps them in a holder kept in binding; if any view is missing it throws an exception
 * that names the first one. onViewCreated then gets the search view model and wires the list, the
 * search box, the add button and two LiveData observers through that holder. The add button is
 * shown only to a user allowed to manage customers. onDestroyView clears the holder, so the holder
 * is only usable while the fragment has a view.
 */
package com.taldavo.android.ui.customers;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.BaseFragment;

import app.ui.product.ScreenObserver;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import app.db.query.CustomerPickerBinding;

import app.sales.ObserverCallback;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.refund.SettingsHolder;

import widget.ListDivider;

import app.customers.CustomerAdapter;
import app.customers.CustomerEditOpener;
import app.customers.CustomerSearchViewModel;

import app.security.PasswordPolicy;

import app.ui.handlers.ActionClickListener;
import app.ui.handlers.TextChangeHandler;
import app.customer.CustomerHelper;

/** Görev: Müşteri listesi, arama ve hızlı müşteri ekleme. */
public class CustomersFragment extends BaseFragment
{
    /**
     * Set in onCreateView and nulled in onDestroyView. onViewCreated reads its listener field as
     * the list, values as the search box and data as the add button.
     */
    public SettingsHolder           binding;
    public CustomerSearchViewModel  viewModel;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_customers, container, false);
        // id always holds the view currently being looked up, so the exception after the nested
        // checks names the first view that was not found.
        int id = R.id.add;
        ExtendedFloatingActionButton add = (ExtendedFloatingActionButton) PasswordPolicy.findChildViewById(view,
            R.id.add);
        if(add != null)
        {
            id = R.id.empty;
            TextView empty = (TextView) PasswordPolicy.findChildViewById(view, R.id.empty);
            if(empty != null)
            {
                id = R.id.list;
                RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, R.id.list);
                if(list != null)
                {
                    id = R.id.search;
                    TextInputEditText search = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                        R.id.search);
                    if(search != null)
                    {
                        id = R.id.status;
                        TextView status = (TextView) PasswordPolicy.findChildViewById(view, R.id.status);
                        if(status != null)
                        {
                            // The cast assumes the layout's root element is a CoordinatorLayout.
                            CoordinatorLayout root = (CoordinatorLayout) view;
                            binding = new SettingsHolder(root, add, empty, list, search, status, 4);
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; id is still that view's id at this point.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Dropping the holder after the view is destroyed means no destroyed views stay referenced
     * through it.
     */
    @Override public final void onDestroyView() { super.onDestroyView(); binding = null; }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The key is built the same way ViewModelProvider builds its default key, a fixed prefix
        // plus the qualified class name, so lookups against the same store resolve to the same
        // model.
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getViewModelFactory();
        CreationExtras extras = getCreationExtras();
        CheckUtils.checkNotNull(factory, "factory");
        CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(CustomerSearchViewModel.class);
        String className = modelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name, so no key can be built for them.
        if(className == null)
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        viewModel = (CustomerSearchViewModel) provider.get(modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));

        Context context = requireContext();
        int mode = PosApp.NO_MODE;
        // The current session user on the application's components decides whether the add button
        // is shown further down.
        boolean canManage = CustomerHelper.canManageCustomers(((PosApp) context.getApplicationContext())
            .components.sessions.currentUser);

        // The adapter gets its own CustomerEditOpener bound to this fragment; a separate instance
        // is registered below as the listener for the customer_saved result.
        CustomerAdapter adapter = new CustomerAdapter(new CustomerEditOpener(this));
        ((RecyclerView) binding.listener).setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.listener).addItemDecoration(new ListDivider(requireContext()));
        ((RecyclerView) binding.listener).setAdapter(adapter);
        ((TextInputEditText) binding.values).addTextChangedListener(new TextChangeHandler(9, this));
        // Both observers are tied to the view lifecycle, so they stop before onDestroyView nulls
        // binding.
        viewModel.customers.observe(getViewLifecycleOwner(), new ScreenObserver(this, adapter, 7));
        viewModel.customerChanges.observe(getViewLifecycleOwner(), new ObserverCallback(7, this));

        ((ExtendedFloatingActionButton) binding.data).setVisibility(canManage ? View.VISIBLE : View.GONE);
        ((ExtendedFloatingActionButton) binding.data).setOnClickListener(new ActionClickListener(14, this));
        // The listener is registered against the view lifecycle owner, so a customer_saved result
        // is delivered only while this view exists.
        getParentFragmentManager().setFragmentResultListener("customer_saved", getViewLifecycleOwner(),
            new CustomerEditOpener(this));
    }
}
