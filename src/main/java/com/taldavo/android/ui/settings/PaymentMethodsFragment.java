/*
 * Shows the stored payment methods. onCreateView binds a scroll view holding a required methods
 * container. onViewCreated observes a LiveData built from the database's invalidation tracker and
 * hands each result to a ScreenObserver along with the app's component container.
 */
package com.taldavo.android.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.LiveData;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase_Impl;

import core.AppContainer;

import app.parcel.BaseFragment;

import app.ui.product.ScreenObserver;

import app.session.CodeCatalog;

import shared.FragmentPaymentMethodsBinding;
import app.db.query.PosQueryTask;

import app.security.PasswordPolicy;

/**
 * Lists the payment methods stored in the database.
 * Navigated to from {@link SettingsFragment}.
 */
public class PaymentMethodsFragment extends BaseFragment {

    public FragmentPaymentMethodsBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        LinearLayout methods = (LinearLayout) PasswordPolicy.findChildViewById(view, R.id.methods);
        // The methods container is required; without it, inflation fails with a
        // NullPointerException naming the missing id.
        if (methods == null) {
            String resourceName = view.getResources().getResourceName(R.id.methods);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ScrollView root = (ScrollView) view;
        binding = new FragmentPaymentMethodsBinding(root, methods, false);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no view references after its view is destroyed.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = requireContext();
        AppContainer components = ((PosApp) context.getApplicationContext()).components;
        CodeCatalog codeCatalog = components.codeCatalog;
        AppContainer.requireNonNull(codeCatalog);
        // Re-query whenever the payment_method table changes.
        LiveData methodsLive = ((PosDatabase_Impl) codeCatalog.database.paymentMethodDao().database)
                .getInvalidationTracker()
                .createLiveData(new String[]{"payment_method"}, new PosQueryTask(12));
        // Observation is tied to the view lifecycle, so updates stop when the view is destroyed
        // and start again with a new view.
        methodsLive.observe(getViewLifecycleOwner(),
                new ScreenObserver(this, components, 3));
    }
}
