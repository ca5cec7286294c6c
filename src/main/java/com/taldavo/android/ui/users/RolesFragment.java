/*
 * Lists roles, with an add button, and only superusers may use the screen. onCreateView checks
 * that the add button and list exist before building the binding. On the first view creation for a
 * RolesViewModel, onViewCreated gives its liveData two sources: the "role" table and the
 * "app_user" table. The liveData then feeds the adapter. The fragment also listens for a
 * "role_saved" result from the parent fragment manager.
 */
package com.taldavo.android.ui.users;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.ResultListener;

import app.parcel.BaseFragment;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.PosQueryTask;
import app.db.query.SyncQueryFunction;
import data.ModelProvider;

import app.sales.ObserverCallback;

import app.ui.handlers.ActionClickListener;

import app.users.RecordsAdapter;
import app.users.ReloadObserver;
import app.users.RolesViewModel;

import core.AppContainer;

import app.auth.UserSession;

import widget.ListDivider;

import app.security.PasswordPolicy;
import views.RolesBinding;

public class RolesFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is valid only while the view exists.
     */
    public RolesBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(com.taldavo.android.R.layout.fragment_roles, container, false);
        // Each required child is looked up in turn; the first missing one is reported.
        int missingId = com.taldavo.android.R.id.add;
        ExtendedFloatingActionButton add = (ExtendedFloatingActionButton) PasswordPolicy.findChildViewById(view,
                com.taldavo.android.R.id.add);
        if (add != null) {
            missingId = com.taldavo.android.R.id.list;
            RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, com.taldavo.android.R.id.list);
            if (list != null) {
                CoordinatorLayout root = (CoordinatorLayout) view;
                binding = new RolesBinding(root, add, list);
                return root;
            }
        }
        // missingId names the first lookup that failed: add if the button is absent, or list if
        // only the RecyclerView is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        UserSession session =
                ((PosApp) requireContext().getApplicationContext()).components
                        .auth.session;
        // A null session counts as unauthorized, so a signed-out state also navigates up before
        // any setup.
        if (session == null || !session.superUser) {
            NavHostFragment.findNavController(this).navigateUp();
            return;
        }

        ModelProvider provider = new ModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(),
                getDefaultViewModelCreationExtras());
        KClass modelType = Reflection.getOrCreateKotlinClass(RolesViewModel.class);
        String qualifiedName = modelType.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Default-key lookup, so repeated view creations in the same store get the same
        // RolesViewModel.
        RolesViewModel viewModel = (RolesViewModel) provider.get(modelType,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        AppContainer appContainer =
                ((PosApp) requireContext().getApplicationContext()).components;
        // Sources are attached once per view model, not on every view creation.
        if (!viewModel.sourcesAttached) {
            // The flag is set before the sources are attached, and it lives in the view model, so
            // each source is attached only once however many times the view is recreated.
            viewModel.sourcesAttached = true;
            PosDatabase roleDatabase = appContainer.database;
            AppContainer.checkNotNull(roleDatabase);
            // Each source is paired with a ReloadObserver that holds the view model and the app
            // container; the two differ only in their last argument, 0 for the role query and 1
            // for the user query.
            viewModel.liveData.l(
                    ((PosDatabase_Impl) roleDatabase.roleDao().database).i()
                            .a(new String[]{"role"}, new PosQueryTask(18)),
                    new ReloadObserver(viewModel, appContainer, 0));
            PosDatabase userDatabase = appContainer.database;
            AppContainer.checkNotNull(userDatabase);
            viewModel.liveData.l(
                    ((PosDatabase_Impl) userDatabase.userDao().source).i()
                            .a(new String[]{"app_user"}, new SyncQueryFunction(10)),
                    new ReloadObserver(viewModel, appContainer, 1));
        }

        RecordsAdapter adapter = new RecordsAdapter(this);
        requireContext();
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.addItemDecoration(
                new ListDivider(
                                requireContext()));
        binding.list.setAdapter(adapter);
        // The observer is tied to the view lifecycle, so only the current view's adapter receives
        // updates.
        viewModel.liveData.e(getViewLifecycleOwner(), new ObserverCallback(4, adapter));
        binding.add.setOnClickListener(new ActionClickListener(11, this));
        // The listener is bound to the view lifecycle owner, so it is removed when the view is
        // destroyed and registered again on the next onViewCreated.
        getParentFragmentManager().setFragmentResultListener("role_saved", getViewLifecycleOwner(),
                new ResultListener(6, this));
    }
}
