/*
 * Shows a searchable customer list in a dialog and returns the chosen customer's id.
 * onCreateDialog inflates and checks the layout. It adds an Add button only when the current
 * session may manage customers. onStart then wires the list, the search text and the view model
 * once. Choices leave through CustomerPickerCallback. The binding exists from onCreateDialog until
 * onDestroyView, and onStart relies on it being set.
 */
package app.customers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import app.dialog.AlertParams;
import core.AppContainer;
import app.customer.CustomerHelper;
import app.db.query.CustomerPickerBinding;
import app.dialog.AlertDialogBuilder;
import app.parcel.BaseDialogOwner;
import app.users.DialogShowListener;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import app.security.PasswordPolicy;
import app.ui.handlers.TextChangeHandler;
import app.ui.product.ScreenObserver;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.textfield.TextInputEditText;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

/**
 * Chooses a known customer in the point-of-sale screen.
 */
public class CustomerPickerDialog extends BaseDialogOwner {

    /**
     * Set in onCreateDialog and nulled in onDestroyView; onStart dereferences it.
     */
    public CustomerPickerBinding binding;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_customer_picker, null, false);
        // missingId always holds the id of the view about to be checked, so the exception below
        // names the first missing view.
        int missingId = R.id.empty;
        TextView empty = (TextView) PasswordPolicy.findChildView(view, R.id.empty);
        if (empty != null) {
            missingId = R.id.list;
            RecyclerView list = (RecyclerView) PasswordPolicy.findChildView(view, R.id.list);
            if (list != null) {
                missingId = R.id.search;
                TextInputEditText search = (TextInputEditText) PasswordPolicy.findChildView(view, R.id.search);
                if (search != null) {
                    // The inflated root is cast to LinearLayout, so the picker layout's root must
                    // be one.
                    binding = new CustomerPickerBinding((LinearLayout) view, empty, list, search);

                    Context context = requireContext();
                    AppContainer components = ((PosApp) context.getApplicationContext()).components;
                    // Checked once when the dialog is built; the same value decides the Add button
                    // and is passed to the show listener.
                    boolean canManage = CustomerHelper.canManageCustomers(components.sessionStore.session);

                    AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
                    builder.setTitle(R.string.pos_customer_choose);
                    ((AlertParams) builder.params).view = (LinearLayout) binding.root;
                    // Cancel is always present; the neutral Add button is added only with the
                    // permission.
                    builder.setNegativeButton(R.string.action_cancel, null);
                    if (canManage) {
                        builder.setNeutralButton(R.string.customers_add, null);
                    }

                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogShowListener(this, canManage, dialog, 1));
                    return dialog;
                }
            }
        }
        // Reached only when one of the three required views is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // onStart runs each time the dialog becomes visible again. An adapter that is already set
        // means the wiring below has happened, so it returns here to avoid adding a second text
        // listener, observer and result listener.
        if (((RecyclerView) binding.list).getAdapter() != null) return;

        // View model lookup keyed by the qualified class name
        ViewModelStore store = getViewModelStore();
        // This follows the default ViewModelProvider lookup. The key is the default-key prefix
        // plus the qualified class name, so the same CustomerSearchViewModel instance comes back
        // from this fragment's store on every call.
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(CustomerSearchViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name, so no key could be built for them.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        CustomerSearchViewModel viewModel = (CustomerSearchViewModel) provider.getViewModel(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

        CustomerPickerCallback callback = new CustomerPickerCallback(this);
        // The adapter's listener is the callback, so tapping a row sends the customer's id to the
        // parent and dismisses the picker.
        CustomerAdapter adapter = new CustomerAdapter(callback);

        RecyclerView list = (RecyclerView) binding.list;
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) binding.list).setAdapter(adapter);

        ((TextInputEditText) binding.summaryText).addTextChangedListener(new TextChangeHandler(8, viewModel));

        // The list is observed with this fragment as lifecycle owner, so updates stop when the
        // fragment is destroyed.
        viewModel.customers.e(this, new ScreenObserver(this, adapter, 6));
        // A "customer_saved" result from a child fragment is handled by a second callback, exactly
        // like a selection when it carries an id.
        getChildFragmentManager().setFragmentResultListener("customer_saved", this,
                new CustomerPickerCallback(this));
    }
}
