/*
 * Shows the user list once the signed-in session may manage users, and leaves the screen
 * otherwise. The view model outlives each view, so its database-backed sources are wired only on
 * first use, guarded by its container field being null. Every new view builds a fresh adapter and
 * observes the filtered list through the view's lifecycle. Search text goes to the view model, and
 * openUser and editUser navigate to the editor with a userId argument. binding is set only between
 * onCreateView and onDestroyView.
 */
package com.taldavo.android.ui.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.UserSession;
import app.db.query.PosQueryTask;
import app.db.query.SyncQueryFunction;
import app.dispatch.ResultListener;
import app.parcel.BaseFragment;
import app.security.PasswordPolicy;
import app.session.UserManager;
import app.ui.binding.UsersBinding;
import app.ui.handlers.ActionClickListener;
import app.ui.handlers.TextChangeHandler;
import app.users.FilterObserver;
import app.users.UserListAdapter;
import app.users.UserListViewModel;
import app.users.UsersObserver;

import com.google.android.material.divider.MaterialDividerItemDecoration;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.data.db.PosDatabase;

import core.AppContainer;

/**
 * User list screen, open to users who may manage users: search by name, username, email or role;
 * a row or the add button opens the user editor.
 */
public class UsersFragment extends BaseFragment {

    public UsersBinding binding;
    public UserListViewModel viewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);
        // Each required child is looked up in turn; the first missing one is reported.
        int missingId = R.id.add;
        ExtendedFloatingActionButton add = (ExtendedFloatingActionButton) PasswordPolicy.findChildViewById(view,
                R.id.add);
        if (add != null) {
            // missingId is moved on before each lookup, so when a lookup returns null it names
            // that view; for example, a missing list leaves it at R.id.list.
            missingId = R.id.empty;
            TextView empty = (TextView) PasswordPolicy.findChildViewById(view, R.id.empty);
            if (empty != null) {
                missingId = R.id.list;
                RecyclerView list = (RecyclerView) PasswordPolicy.findChildViewById(view, R.id.list);
                if (list != null) {
                    missingId = R.id.search;
                    TextInputEditText search = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.search);
                    if (search != null) {
                        // The layout's root must be a CoordinatorLayout, or this cast throws
                        // ClassCastException.
                        CoordinatorLayout root = (CoordinatorLayout) view;
                        binding = new UsersBinding(root, add, empty, list, search);
                        return root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // The resource name, in Android's package:type/entry form, tells which required child the
        // layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no reference to the destroyed views; binding must not be
        // read again until the next onCreateView.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The application context must be PosApp, or this cast fails.
        AppContainer container = ((PosApp) requireContext().getApplicationContext()).components;
        UserSession session = container.sessionStore.session;
        // Without the right to manage users the screen is left at once.
        if (! UserManager.canManageUsers(session)) {
            NavHostFragment.findNavController(this).navigateUp();
            return;
        }
        // The model is scoped to the fragment, so it survives view recreation and configuration
        // changes and keeps its wiring.
        viewModel = new ViewModelProvider(this).get(UserListViewModel.class);
        // The sources are attached once per view model: the users and the roles, joined into rows
        // once both have arrived, then filtered by the search text.
        if (viewModel.container == null) {
            // Setting container marks the model as wired, so a returning model does not get its
            // sources added a second time.
            viewModel.container = container;
            PosDatabase database = container.database;
            AppContainer.checkInitialized(database);
            viewModel.database = database;
            // Tied to the app_user table through Room's invalidation tracker, so the query runs
            // again whenever that table changes; the roles source works the same way on role.
            LiveData users = database.getInvalidationTracker().createLiveData(new String[]{"app_user"},
                    new SyncQueryFunction(10));
            LiveData roles = database.getInvalidationTracker().createLiveData(new String[]{"role"},
                    new PosQueryTask(19));
            viewModel.userList.l(users, new FilterObserver(viewModel, 0));
            viewModel.userList.l(roles, new FilterObserver(viewModel, 1));
            viewModel.filteredList.l(viewModel.userList, new FilterObserver(viewModel, 2));
            viewModel.filteredList.l(viewModel.query, new FilterObserver(viewModel, 3));
        }

        // The current time is read once per view, so anything the adapter derives from it stays
        // fixed until the view is rebuilt.
        UserListAdapter adapter = new UserListAdapter(session.id, System.currentTimeMillis(),
                new ResultListener(0, this));
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.addItemDecoration(new MaterialDividerItemDecoration(requireContext(),
                LinearLayoutManager.VERTICAL));
        binding.list.setAdapter(adapter);
        binding.search.addTextChangedListener(new TextChangeHandler(6, viewModel));
        // The view's lifecycle owner removes this observer when the view is destroyed, so
        // observers don't pile up while the fragment itself lives on.
        viewModel.filteredList.observe(getViewLifecycleOwner(), new UsersObserver(this, adapter, viewModel));
        binding.add.setOnClickListener(new ActionClickListener(12, this));
    }

    /** Opens the editor for the user, or for a new user when userId is null. */
    public final void editUser(String userId) {
        Bundle args = new Bundle();
        // A null id is still stored under the key, so the argument is always present.
        args.putString("userId", userId);
        NavHostFragment.findNavController(this).navigate(R.id.userEditorFragment, args);
    }

    /** A row was tapped. */
    public final void openUser(String userId) {
        editUser(userId);
    }
}
