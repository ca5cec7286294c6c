/*
 * Builds and drives a point-of-sale screen. onCreateView inflates the layout and assembles three
 * bindings from its required views. onViewCreated then gets the PosViewModel, wires the adapters,
 * click listeners and LiveData observers, and draws the first state. Each listener and observer is
 * built with a reference to this fragment, and refreshCart draws whatever snapshot cartState
 * holds. The boolean cartVisible picks the pane shown in layouts with a cart bar and survives
 * recreation through the saved instance state. The binding fields are non-null only between
 * onCreateView and onDestroyView, so methods that can run outside that window check mainBinding
 * first.
 */
package com.taldavo.android.ui.pos;

import app.ui.handlers.CartAdapter;
import app.ui.handlers.CartSnapshot;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.PosClickListener;
import app.ui.handlers.PosKeyListener;
import app.ui.handlers.PosObserver2;
import app.ui.handlers.PosViewModel;
import app.ui.handlers.ProductListAdapter;
import app.ui.handlers.ScanResultListener;
import app.ui.handlers.SearchSubmitListener;
import app.ui.handlers.TextChangeHandler;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import format.ErrorMessages;
import kotlin.jvm.internal.Reflection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.parcel.BaseFragment;
import androidx.activity.result.ActivityResultLauncher;
import com.journeyapps.barcodescanner.ScanContract;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.data.catalog.ProductSaver;
import com.taldavo.android.data.db.PosDatabase_Impl;

import notice.ClickTargetFragment;

import app.db.query.CounterDao;
import app.db.query.CustomerPickerBinding;
import app.db.query.PosQueryTask;

import model.Settings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


import app.session.StoreRepository;

import app.sales2.AppliedDiscount;
import app.sales2.OrderTotals;

import app.ui.binding.CartPaneBinding;
import app.ui.binding.PosBinding;
import app.ui.binding.ProductsPaneBinding;

import app.receipt.ReceiptBuilder;

import app.auth.Permission;
import app.auth.UserSession;

import money.Money;

import app.security.PasswordPolicy;

import core.AppContainer;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * The point-of-sale screen: product browsing and the cart. Layouts with a cart
 * bar show one pane at a time and switch between them from it.
 */
public class PosFragment extends BaseFragment {

    /** Identifier of the customer picker result. */
    private static final String REQUEST_CUSTOMER = "customer_picked";
    /**
     * Root binding that holds the optional cart bar views and both pane bindings. It is set at the
     * end of onCreateView and cleared in onDestroyView.
     */
    public PosBinding mainBinding;
    /**
     * Same lifetime as mainBinding. onDestroyView reads the product grid from it before clearing
     * it.
     */
    public ProductsPaneBinding productsBinding;
    /**
     * Same lifetime as mainBinding. It holds every view refreshCart writes to.
     */
    public CartPaneBinding cartBinding;

    /**
     * Looked up in onViewCreated from this fragment's ViewModelStore, so it outlives a single view
     * and each recreated view gets the same instance.
     */
    public PosViewModel viewModel;
    /**
     * Both adapters are created again in every onViewCreated and detached from their lists in
     * onDestroyView.
     */
    public ProductListAdapter productAdapter;
    public CartAdapter cartAdapter;

    /**
     * Built once per fragment instance and passed to both adapters. refreshCart uses its columns
     * value as the currency code for every amount it formats.
     */
    public ReceiptBuilder currencyFormatter = StoreRepository.currencyFormat(null);
    /**
     * True when the cart pane is shown. It only has an effect in layouts with a cart bar. It is
     * written to and read back from the saved state under the key "cart".
     */
    public boolean cartVisible;
    public Settings posSettings;
    /**
     * Latest snapshot drawn by refreshCart. Null is drawn as an empty cart with default totals.
     */
    public CartSnapshot cartState;
    public List products;
    public final StringBuilder textBuffer = new StringBuilder();
    public long lastUpdateTime;
    /**
     * Registered as a field initializer, because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. Results go to a ScanResultListener holding this
     * fragment.
     */
    public final ActivityResultLauncher customerPickerLauncher =
            (ActivityResultLauncher) registerForActivityResult(new ScanContract(), new ScanResultListener(this));

    /**
     * Trimmed text of a field, empty when unset.
     */
    public static String getTrimmedText(EditText field) {
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    /**
     * Required views are looked up one by one, each nested inside the previous null check, so the
     * first missing view ends the chain. The id being looked up is kept in i at root level, or in
     * i_cartpane or i_productspane inside a pane. That lets the NullPointerException thrown
     * afterwards name the exact missing resource. The root and both panes are cast to
     * LinearLayout, so they must be LinearLayouts in the layout.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_pos, container, false);
        // The cart bar views are optional in the layout, so they are not checked.
        LinearLayout cartBar = (LinearLayout) PasswordPolicy.findView(root, R.id.cartBar);
        MaterialButton cartBarButton = (MaterialButton) PasswordPolicy.findView(root, R.id.cartBarButton);
        TextView cartBarSummary = (TextView) PasswordPolicy.findView(root, R.id.cartBarSummary);
        // i starts at the cart pane id, so the final throw names the cart pane when it is absent.
        int i = R.id.cartPane;
        View cartPane = PasswordPolicy.findView(root, R.id.cartPane);
        if (cartPane != null) {
            int i_cartpane = R.id.autoDiscountLabel;
            TextView autoDiscountLabel = (TextView) PasswordPolicy.findView(cartPane, R.id.autoDiscountLabel);
            if (autoDiscountLabel != null) {
                i_cartpane = R.id.autoDiscountRow;
                LinearLayout autoDiscountRow = (LinearLayout) PasswordPolicy.findView(cartPane, R.id.autoDiscountRow);
                if (autoDiscountRow != null) {
                    i_cartpane = R.id.autoDiscountValue;
                    TextView autoDiscountValue = (TextView) PasswordPolicy.findView(cartPane, R.id.autoDiscountValue);
                    if (autoDiscountValue != null) {
                        i_cartpane = R.id.cartEmpty;
                        TextView cartEmpty = (TextView) PasswordPolicy.findView(cartPane, R.id.cartEmpty);
                        if (cartEmpty != null) {
                            i_cartpane = R.id.cartList;
                            RecyclerView cartList = (RecyclerView) PasswordPolicy.findView(cartPane, R.id.cartList);
                            if (cartList != null) {
                                i_cartpane = R.id.cartTitle;
                                TextView cartTitle = (TextView) PasswordPolicy.findView(cartPane, R.id.cartTitle);
                                if (cartTitle != null) {
                                    i_cartpane = R.id.clearButton;
                                    MaterialButton clearButton = (MaterialButton) PasswordPolicy.findView(cartPane, R.id.clearButton);
                                    if (clearButton != null) {
                                        i_cartpane = R.id.customerChip;
                                        Chip customerChip = (Chip) PasswordPolicy.findView(cartPane, R.id.customerChip);
                                        if (customerChip != null) {
                                            i_cartpane = R.id.discountButton;
                                            MaterialButton discountButton = (MaterialButton) PasswordPolicy.findView(cartPane, R.id.discountButton);
                                            if (discountButton != null) {
                                                i_cartpane = R.id.heldButton;
                                                MaterialButton heldButton = (MaterialButton) PasswordPolicy.findView(cartPane, R.id.heldButton);
                                                if (heldButton != null) {
                                                    i_cartpane = R.id.holdButton;
                                                    MaterialButton holdButton = (MaterialButton) PasswordPolicy.findView(cartPane, R.id.holdButton);
                                                    if (holdButton != null) {
                                                        i_cartpane = R.id.manualDiscountRow;
                                                        LinearLayout manualDiscountRow = (LinearLayout) PasswordPolicy.findView(cartPane, R.id.manualDiscountRow);
                                                        if (manualDiscountRow != null) {
                                                            i_cartpane = R.id.manualDiscountValue;
                                                            TextView manualDiscountValue = (TextView) PasswordPolicy.findView(cartPane, R.id.manualDiscountValue);
                                                            if (manualDiscountValue != null) {
                                                                i_cartpane = R.id.payButton;
                                                                MaterialButton payButton = (MaterialButton) PasswordPolicy.findView(cartPane, R.id.payButton);
                                                                if (payButton != null) {
                                                                    i_cartpane = R.id.subtotalValue;
                                                                    TextView subtotalValue = (TextView) PasswordPolicy.findView(cartPane, R.id.subtotalValue);
                                                                    if (subtotalValue != null) {
                                                                        i_cartpane = R.id.taxLabel;
                                                                        TextView taxLabel = (TextView) PasswordPolicy.findView(cartPane, R.id.taxLabel);
                                                                        if (taxLabel != null) {
                                                                            i_cartpane = R.id.taxValue;
                                                                            TextView taxValue = (TextView) PasswordPolicy.findView(cartPane, R.id.taxValue);
                                                                            if (taxValue != null) {
                                                                                i_cartpane = R.id.totalValue;
                                                                                TextView totalValue = (TextView) PasswordPolicy.findView(cartPane, R.id.totalValue);
                                                                                if (totalValue != null) {
                                                                                    // Reached only after every cart pane child was
                                                                                    // found. The pane binding is built before the
                                                                                    // products pane is examined.
                                                                                    CartPaneBinding bindingCartBinding = new CartPaneBinding((LinearLayout) cartPane, autoDiscountLabel, autoDiscountRow, autoDiscountValue, cartEmpty, cartList, cartTitle, clearButton, customerChip, discountButton, heldButton, holdButton, manualDiscountRow, manualDiscountValue, payButton, subtotalValue, taxLabel, taxValue, totalValue);
                                                                                    // From here on i names the products pane, so a
                                                                                    // missing products pane is reported under its own id
                                                                                    // rather than the cart pane's.
                                                                                    i = R.id.productsPane;
                                                                                    View productsPane = PasswordPolicy.findView(root, R.id.productsPane);
                                                                                    if (productsPane != null) {
                                                                                        int i_productspane = R.id.categories;
                                                                                        ChipGroup categories = (ChipGroup) PasswordPolicy.findView(productsPane, R.id.categories);
                                                                                        if (categories != null) {
                                                                                            i_productspane = R.id.productGrid;
                                                                                            RecyclerView productGrid = (RecyclerView) PasswordPolicy.findView(productsPane, R.id.productGrid);
                                                                                            if (productGrid != null) {
                                                                                                i_productspane = R.id.productsEmpty;
                                                                                                TextView productsEmpty = (TextView) PasswordPolicy.findView(productsPane, R.id.productsEmpty);
                                                                                                if (productsEmpty != null) {
                                                                                                    i_productspane = R.id.scanButton;
                                                                                                    MaterialButton scanButton = (MaterialButton) PasswordPolicy.findView(productsPane, R.id.scanButton);
                                                                                                    if (scanButton != null) {
                                                                                                        i_productspane = R.id.search;
                                                                                                        TextInputEditText search = (TextInputEditText) PasswordPolicy.findView(productsPane, R.id.search);
                                                                                                        if (search != null) {
                                                                                                            i_productspane = R.id.searchLayout;
                                                                                                            TextInputLayout searchLayout = (TextInputLayout) PasswordPolicy.findView(productsPane, R.id.searchLayout);
                                                                                                            if (searchLayout != null) {
                                                                                                                ProductsPaneBinding bindingProductsBinding = new ProductsPaneBinding((LinearLayout) productsPane, categories, productGrid, productsEmpty, scanButton, search);
                                                                                                                LinearLayout rootLayout = (LinearLayout) root;
                                                                                                                // The cart bar views may be null here and are passed
                                                                                                                // as found. Later code treats a null cartBar or
                                                                                                                // cartBarButton as a layout without a cart bar.
                                                                                                                PosBinding bindingMainBinding = new PosBinding(rootLayout, cartBar, cartBarButton, cartBarSummary, bindingCartBinding, bindingProductsBinding);
                                                                                                                // The three fields are assigned only once every
                                                                                                                // required view exists, so a failed lookup throws
                                                                                                                // and leaves them as they were.
                                                                                                                this.mainBinding = bindingMainBinding;
                                                                                                                this.productsBinding = bindingProductsBinding;
                                                                                                                this.cartBinding = bindingCartBinding;
                                                                                                                return rootLayout;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        // Thrown when the products pane exists but one of
                                                                                        // its children is missing. For example, a layout
                                                                                        // without scanButton reports the scanButton resource
                                                                                        // name.
                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(productsPane.getResources().getResourceName(i_productspane)));
                                                                                    }
                                                                                    // Thrown when the products pane itself is missing,
                                                                                    // with i still set to its id.
                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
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
                }
            }
            // Thrown when the cart pane exists but one of its children is missing. i_cartpane
            // holds the id of the first absent child.
            throw new NullPointerException("Missing required view with ID: ".concat(cartPane.getResources().getResourceName(i_cartpane)));
        }
        // Thrown when the cart pane itself is missing, with i still set to its starting value.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    /**
     * Both lists are reached through the bindings, so the adapters are detached before the
     * bindings are cleared. After the bindings are nulled, refreshCart and showSnackbar return
     * early on the null mainBinding. updateCartVisibility has no such check and needs the
     * bindings.
     */
    @Override
    public final void onDestroyView() {
        ((RecyclerView) productsBinding.productGrid).setAdapter(null);
        ((RecyclerView) cartBinding.cartList).setAdapter(null);
        super.onDestroyView();
        this.mainBinding = null;
        this.productsBinding = null;
        this.cartBinding = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the pane choice is stored. onViewCreated reads it back with the same key.
        outState.putBoolean("cart", cartVisible);
    }

    /**
     * The order matters. The view model is obtained first, because the permission checks and
     * observers read from it. Adapters and listeners are attached before the observers, so the
     * first delivered values find them in place. The first draw comes last.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The provider is built from this fragment's own store, default factory and extras, so the
        // view model is kept in this fragment's store rather than the activity's.
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        CheckUtils.checkNotNull(factory, "factory");
        CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
        // Local and anonymous classes report a null qualified name. The check below rejects that
        // before the name is used in the key.
        KClass modelClass = Reflection.getOrCreateKotlinClass(PosViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the default-key prefix followed by the package-qualified PosViewModel name,
        // so every view of this fragment asks the store with the same key.
        viewModel = (PosViewModel) provider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        // On a fresh start savedInstanceState is null and cartVisible keeps its current value,
        // which is false for a new instance.
        if (savedInstanceState != null) {
            cartVisible = savedInstanceState.getBoolean("cart");
        }

        productAdapter = new ProductListAdapter(new ScanResultListener(this), currencyFormatter);
        RecyclerView productGrid = (RecyclerView) productsBinding.productGrid;
        requireContext();
        // At least two columns of about 150dp; wide screens give the products
        // three fifths of the width.
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        // Integer arithmetic gives, for example: a 400dp width gives 400/150 = 2 columns; a 1000dp
        // width gives 1000*3/5 = 600, then 600/150 = 4; a 250dp width gives 1, which is raised to
        // the minimum of 2.
        int columns = Math.max(2, (screenWidthDp >= 600 ? screenWidthDp * 3 / 5 : screenWidthDp) / 150);
        productGrid.setLayoutManager(new GridLayoutManager(requireContext(), columns));
        ((RecyclerView) productsBinding.productGrid).setAdapter(productAdapter);

        cartAdapter = new CartAdapter(new CounterDao(5, this), currencyFormatter);
        RecyclerView cartList = (RecyclerView) cartBinding.cartList;
        requireContext();
        // LinearLayoutManager defaults to vertical, so cart lines form a single column. The
        // listeners below each get a distinct integer from 0 to 8 alongside this fragment.
        cartList.setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) cartBinding.cartList).setAdapter(cartAdapter);

        ((TextInputEditText) productsBinding.search).addTextChangedListener(new TextChangeHandler(1, this));
        ((TextInputEditText) productsBinding.search).setOnEditorActionListener(new SearchSubmitListener(1, this));
        ((MaterialButton) productsBinding.scanButton).setOnClickListener(new PosClickListener(this, 0));
        ((MaterialButton) cartBinding.clearButton).setOnClickListener(new PosClickListener(this, 1));
        ((MaterialButton) cartBinding.holdButton).setOnClickListener(new PosClickListener(this, 2));
        ((MaterialButton) cartBinding.heldButton).setOnClickListener(new PosClickListener(this, 3));
        ((MaterialButton) cartBinding.discountButton).setOnClickListener(new PosClickListener(this, 4));
        ((Chip) cartBinding.customerChip).setOnClickListener(new PosClickListener(this, 5));
        ((Chip) cartBinding.customerChip).setOnCloseIconClickListener(new PosClickListener(this, 6));
        // Results under REQUEST_CUSTOMER come through the parent fragment manager. They are
        // delivered only while the view lifecycle is at least started, and the listener is removed
        // when that view is destroyed.
        getParentFragmentManager().setFragmentResultListener(REQUEST_CUSTOMER, getViewLifecycleOwner(), new ScanResultListener(this));
        ((MaterialButton) cartBinding.payButton).setOnClickListener(new PosClickListener(this, 7));
        // This is null in layouts without a cart bar, so the cart bar listener is only set where
        // the button exists.
        MaterialButton cartBarButton = (MaterialButton) mainBinding.cartBarButton;
        if (cartBarButton != null) {
            cartBarButton.setOnClickListener(new PosClickListener(this, 8));
        }

        // Hide the discount button when the cashier lacks the discount permission.
        UserSession caller = viewModel.currentShift();
        ((MaterialButton) cartBinding.discountButton).setVisibility(caller != null && caller.permissions.contains(Permission.APPLY_DISCOUNT) ? View.VISIBLE : View.GONE);
        // Hide both hold actions when the role lacks the hold-sale permission.
        boolean canHold = caller != null && caller.permissions.contains(Permission.HOLD_SALE);
        ((MaterialButton) cartBinding.holdButton).setVisibility(canHold ? View.VISIBLE : View.GONE);
        ((MaterialButton) cartBinding.heldButton).setVisibility(canHold ? View.VISIBLE : View.GONE);

        StoreRepository storeRepo = viewModel.appContainer.storeRepository;
        AppContainer.requireNotNull(storeRepo);
        // Every observer here uses the view lifecycle owner. Each one stops when the view is
        // destroyed and is registered again by the next onViewCreated, so none outlives its
        // bindings.
        storeRepo.observeStoreConfig().observe(getViewLifecycleOwner(), new PosObserver2(this, 2));

        // Room's invalidation tracker builds a LiveData that reruns the given query task whenever
        // the "product" table changes. A new one is made for each view.
        ProductSaver productDb = viewModel.appContainer.productSaver;
        AppContainer.requireNotNull(productDb);
        ((PosDatabase_Impl) productDb.dao.database).getInvalidationTracker()
                .createLiveData(new String[]{"product"}, new PosQueryTask(7))
                .observe(getViewLifecycleOwner(), new PosObserver2(this, 3));
        // Each PosObserver2 receives this fragment and a distinct integer from 0 to 8. The values
        // in this method tell the observers apart.
        viewModel.cartSummary.observe(getViewLifecycleOwner(), new PosObserver2(this, 4));
        viewModel.cartState.observe(getViewLifecycleOwner(), new PosObserver2(this, 5));
        // The held sales query is created once and kept on the view model.
        if (viewModel.heldSales == null) {
            viewModel.heldSales = ((PosDatabase_Impl) viewModel.saleService.heldSaleDao.database).getInvalidationTracker()
                    .createLiveData(new String[]{"held_sale"}, new PosQueryTask(22));
        }
        // A recreated view reattaches to the stored LiveData instead of rebuilding it. The second
        // "held_sale" LiveData just below is rebuilt with every view.
        viewModel.heldSales.observe(getViewLifecycleOwner(), new PosObserver2(this, 6));
        ((PosDatabase_Impl) viewModel.saleService.heldSaleDao.database).getInvalidationTracker()
                .createLiveData(new String[]{"held_sale"}, new PosQueryTask(27))
                .observe(getViewLifecycleOwner(), new PosObserver2(this, 7));

        // Error events, state updates and totals are observed last, after the views they may touch
        // have listeners and adapters.
        viewModel.errorEvent.observe(getViewLifecycleOwner(), new PosObserver2(this, 8));
        viewModel.stateUpdates.observe(getViewLifecycleOwner(), new PosObserver2(this, 0));
        viewModel.totals.observe(getViewLifecycleOwner(), new PosObserver2(this, 1));

        // LiveData observers are only called once the view lifecycle is started. Drawing here
        // shows the restored pane and the current cartState right away.
        updateCartVisibility();
        refreshCart();

        // An OnKeyListener gets key events only while its view has focus. The root is made
        // focusable even in touch mode and takes focus after the listener is set.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new PosKeyListener(this));
        view.requestFocus();
    }

    /**
     * Builds a checkable filter chip with its check icon hidden, so selection shows only through
     * the chip's checked styling. The selected argument sets the initial state, and the click
     * handler receives this fragment and the category.
     */
    public final Chip createFilterChip(String text, String category, boolean selected) {
        Chip chip = new Chip(requireContext(), null);
        chip.setText(text);
        chip.setCheckable(true);
        chip.setCheckedIconVisible(false);
        chip.setChecked(selected);
        chip.setOnClickListener(new ClickHandler(1, this, category));
        return chip;
    }

    /**
     * Redraws the whole cart pane and the optional cart bar summary from cartState. It is a no-op
     * once the view is gone, so it can be called from callbacks that fire after onDestroyView.
     */
    public final void refreshCart() {
        if (mainBinding == null) {
            return;
        }
        CartSnapshot state = cartState;
        int currencyCode = currencyFormatter.columns;
        // A new list is built in both cases, so the adapter never receives the cart's own line
        // list. With no snapshot it gets an empty one.
        List lines = (state == null) ? new ArrayList() : new ArrayList<>(state.cart.getLines());
        cartAdapter.submitList(lines);
        cartBinding.cartEmpty.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);

        // With no customer name the chip shows the add label and hides its close icon, so the
        // remove action appears only while a customer is set.
        String customer = state == null ? null : state.cart.customerName;
        ((Chip) cartBinding.customerChip).setText(customer == null ? getString(R.string.pos_customer_add) : customer);
        ((Chip) cartBinding.customerChip).setCloseIconVisible(customer != null);
        ((Chip) cartBinding.customerChip).setCloseIconContentDescription(getString(R.string.pos_customer_remove));

        // With no snapshot, a default OrderTotals supplies every amount below.
        OrderTotals t = state == null ? new OrderTotals() : state.totals;
        cartBinding.subtotalValue.setText(currencyFormatter.formatAmount(new Money(currencyCode, t.saleDiscount)));
        // The row shows only when lineDiscount is above zero. Labels are joined with ", ", so two
        // discounts labelled A and B give "A, B". An empty item list falls back to the unnamed
        // label.
        cartBinding.autoDiscountRow.setVisibility(t.lineDiscount > 0L ? View.VISIBLE : View.GONE);
        if (t.lineDiscount > 0L) {
            StringBuilder names = new StringBuilder();
            for (AppliedDiscount d : (List<AppliedDiscount>) t.items) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(d.label);
            }
            cartBinding.autoDiscountLabel.setText(names.length() > 0 ? getString(R.string.pos_auto_discount_named, names) : getString(R.string.pos_auto_discount));
            ((TextView) cartBinding.autoDiscountValue).setText(getString(R.string.pos_minus_amount, ErrorMessages.formatAmount(t.lineDiscount, currencyCode, currencyFormatter)));
        }
        // The value is tax plus tip, capped by total minus lineDiscount, with that cap floored at
        // zero. For example, tax plus tip of 500 with a remainder of 300 gives 300. A remainder of
        // -50 gives 0, which hides the row.
        long discount = Math.min(t.tax + t.tip, Math.max(0L, t.total - t.lineDiscount));
        ((LinearLayout) cartBinding.manualDiscountRow).setVisibility(discount > 0L ? View.VISIBLE : View.GONE);
        ((TextView) cartBinding.manualDiscountValue).setText(getString(R.string.pos_minus_amount, ErrorMessages.formatAmount(discount, currencyCode, currencyFormatter)));
        // A positive rate is shown without trailing zeros in plain notation. For example, 8.250
        // becomes "8.25" and 10.00 becomes "10" rather than "1E+1". A zero or negative rate uses
        // the label without a rate.
        cartBinding.taxLabel.setText(t.taxRate.signum() > 0 ? getString(R.string.pos_tax_rate, (t.taxRate.signum() == 0 ? BigDecimal.ZERO : t.taxRate.stripTrailingZeros()).toPlainString()) : getString(R.string.pos_tax));
        cartBinding.taxValue.setText(currencyFormatter.formatAmount(new Money(currencyCode, t.tendered)));
        // Formatted once and reused in the pay button and the cart bar summary, so all three show
        // the same text.
        String total = ErrorMessages.formatAmount(t.change, currencyCode, currencyFormatter);
        ((TextView) cartBinding.totalValue).setText(total);

        // With no lines, pay, hold, discount and clear are all disabled, and the pay button drops
        // its amount.
        boolean empty = lines.isEmpty();
        ((MaterialButton) cartBinding.payButton).setEnabled(!empty);
        ((MaterialButton) cartBinding.payButton).setText(empty ? getString(R.string.pos_pay) : getString(R.string.pos_pay_amount, total));
        ((MaterialButton) cartBinding.holdButton).setEnabled(!empty);
        ((MaterialButton) cartBinding.discountButton).setEnabled(!empty);
        ((MaterialButton) cartBinding.clearButton).setEnabled(!empty);
        // Only layouts with a cart bar have this view. The plural is chosen from t.subtotal
        // clamped to Integer.MAX_VALUE, while the full long is still passed as the format
        // argument.
        TextView summary = (TextView) mainBinding.cartBarSummary;
        if (summary != null) {
            summary.setText(empty ? getString(R.string.pos_cart_bar_empty) : getString(R.string.pos_cart_bar, getResources().getQuantityString(R.plurals.pos_items, (int) Math.min(t.subtotal, Integer.MAX_VALUE), t.subtotal), total));
        }
    }

    /**
     * Shows either the products or the cart in layouts that have a cart bar,
     * and updates the cart bar button to switch to the other pane.
     */
    public final void updateCartVisibility() {
        // Layouts without a cart bar show both panes and are left alone. When cartBar exists,
        // cartBarButton is used without a check, and the bindings must not be null.
        if ((LinearLayout) mainBinding.cartBar == null) {
            return;
        }
        ((LinearLayout) productsBinding.root).setVisibility(cartVisible ? View.GONE : View.VISIBLE);
        ((LinearLayout) cartBinding.root).setVisibility(cartVisible ? View.VISIBLE : View.GONE);
        ((MaterialButton) mainBinding.cartBarButton).setText(cartVisible ? R.string.pos_view_products : R.string.pos_view_cart);
        ((MaterialButton) mainBinding.cartBarButton).setIconResource(cartVisible ? R.drawable.ic_point_of_sale : R.drawable.ic_cart);
    }

    /**
     * Messages sent while the view is gone are dropped, because there is no root to attach the
     * snackbar to.
     */
    public final void showSnackbar(String text) {
        PosBinding binding = mainBinding;
        if (binding != null) {
            ClickTargetFragment.make((LinearLayout) binding.root, text, 0).show();
        }
    }
}
