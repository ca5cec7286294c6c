package app.ui.handlers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.PosQueryTask;
import core.AppContainer;
import app.receipt.ReceiptBuilder;
import app.sales2.ItemRef;
import com.taldavo.android.data.catalog.ProductSaver;
import app.session.StoreRepository;
import app.ui.binding.FilterPanelBinding;
import app.util.CommonUtils;
import data.ModelProvider;
import format.ErrorMessages;
import model.LocalItem;
import money.Money;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Bottom sheet for selecting a payment method and entering amounts/references.
 */
public class PaymentSheet extends h3.g_2 {
    /**
     * Cleared in H() once the view is destroyed, so methods that run later must check it for null
     * first.
     */
    public FilterPanelBinding binding;
    public PosViewModel viewModel;
    public LocalItem selectedMethod;
    public ReceiptBuilder currency = StoreRepository.currencyFormat(null);

    /**
     * Inflates the sheet layout and binds the view.
     *
     * @param inflater Layout inflater instance
     * @param container Parent container for the sheet
     * @return The root view for the payment sheet
     */
    @Override
    public final View G(LayoutInflater inflater, ViewGroup container) {
        // Each lookup sets missingId before it runs, so the exception names the first required
        // view that is absent, in the order listed.
        View view = inflater.inflate(R.layout.sheet_payment, container, false);
        int missingId = R.id.change;
        TextView changeView = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.change);
        if (changeView != null) {
            missingId = R.id.complete;
            MaterialButton completeButton = (MaterialButton) app.security.PasswordPolicy.findChildViewById(view, R.id.complete);
            if (completeButton != null) {
                missingId = R.id.due;
                TextView dueView = (TextView) app.security.PasswordPolicy.findChildViewById(view, R.id.due);
                if (dueView != null) {
                    missingId = R.id.methods;
                    ChipGroup methodsGroup = (ChipGroup) app.security.PasswordPolicy.findChildViewById(view, R.id.methods);
                    if (methodsGroup != null) {
                        missingId = R.id.progress;
                        LinearProgressIndicator progressIndicator = (LinearProgressIndicator) app.security.PasswordPolicy.findChildViewById(view,
                                R.id.progress);
                        if (progressIndicator != null) {
                            missingId = R.id.quickCash;
                            ChipGroup quickCashGroup = (ChipGroup) app.security.PasswordPolicy.findChildViewById(view, R.id.quickCash);
                            if (quickCashGroup != null) {
                                missingId = R.id.reference;
                                TextInputEditText referenceText = (TextInputEditText) app.security.PasswordPolicy.findChildViewById(view,
                                        R.id.reference);
                                if (referenceText != null) {
                                    missingId = R.id.referenceLayout;
                                    TextInputLayout referenceLayout = (TextInputLayout) app.security.PasswordPolicy.findChildViewById(view,
                                            R.id.referenceLayout);
                                    if (referenceLayout != null) {
                                        missingId = R.id.tendered;
                                        TextInputEditText tenderedText = (TextInputEditText) app.security.PasswordPolicy.findChildViewById(view,
                                                R.id.tendered);
                                        if (tenderedText != null) {
                                            missingId = R.id.tenderedLayout;
                                            TextInputLayout tenderedLayout = (TextInputLayout) app.security.PasswordPolicy.findChildViewById(view,
                                                    R.id.tenderedLayout);
                                            if (tenderedLayout != null) {
                                                NestedScrollView root;
                                                binding = new FilterPanelBinding(root = (NestedScrollView) view,
                                                        changeView, completeButton, dueView, methodsGroup,
                                                        progressIndicator, quickCashGroup, referenceText,
                                                        referenceLayout, tenderedText, tenderedLayout);
                                                // The layout root must be a NestedScrollView; any
                                                // other root type fails the cast here.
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
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clears binding references when the view is destroyed.
     */
    @Override
    public final void H() {
        super.H();
        binding = null;
    }

    /**
     * Expands the sheet and skips the collapsed state when it becomes visible.
     */
    @Override
    public final void N() {
        super.N();
        // Only runs when the dialog is an h3.f_2; any other dialog is left as it is.
        Dialog dialog = this.q0_3;
        if (dialog instanceof h3.f_2) {
            h3.f_2 sheet = (h3.f_2) dialog;
            // l is checked for null before each use, and f() is called when it is null.
            if (sheet.l == null) {
                sheet.f();
            }
            sheet.l.I(3);
            if (sheet.l == null) {
                sheet.f();
            }
            sheet.l.J = true;
        }
    }

    /**
     * Wires up the view model and event listeners once the view is ready.
     *
     * @param view The inflated sheet view
     * @param savedInstanceState Saved state bundle from the system
     */
    @Override
    public final void P(View view, Bundle savedInstanceState) {
        // Obtain the activity-scoped view model
        c1.c0_2 activity = V();
        // The provider uses the activity's store, so this sheet shares one PosViewModel with
        // other activity-scoped users of the same key.
        ViewModelStore store = activity.h();
        ViewModelProvider.Factory factory = activity.o();
        g1.d_2 extras = activity.d();
        a8.j_2.e(factory, "factory");
        ModelProvider provider = new ModelProvider(store, factory, extras);
        a8.e modelClass = a8.p_2.a(PosViewModel.class);
        String className = modelClass.b();
        // The key below is built from the class name, so a class without one cannot be keyed.
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // This is the same default key ViewModelProvider uses, so any other default lookup of
        // PosViewModel gets this same instance.
        viewModel = (PosViewModel) provider.d(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));
        // Observe store settings
        StoreRepository storeRepository = viewModel.appContainer.storeRepository;
        AppContainer.checkNotNull(storeRepository);
        // The second argument picks which update each PosObserver handles, from 0 to 3.
        // All observers are tied to w().
        storeRepository.observeStoreConfig().observe(w(), new PosObserver(this, 0));
        viewModel.cartState.e(w(), new PosObserver(this, 1));
        // Observe payment methods from the database
        ProductSaver catalog = viewModel.appContainer.productSaver;
        AppContainer.checkNotNull(catalog);
        ((PosDatabase_Impl) catalog.database).getInvalidationTracker()
                .createLiveData(new String[]{"payment_method"}, false, new PosQueryTask(13)).observe(w(), new PosObserver(this, 2));
        viewModel.busy.e(w(), new PosObserver(this, 3));
        ((TextInputEditText) binding.thirdChip).addTextChangedListener(new TextChangeHandler(0, this));
        ((TextInputEditText) binding.thirdChip).setOnEditorActionListener(new SearchSubmitListener(0, this));
        ((MaterialButton) binding.firstChip).setOnClickListener(new ActionClickListener(0, this));
    }

    /**
     * Available payment methods.
     */
    public final ArrayList<LocalItem> items = new ArrayList<>();
    /**
     * In minor units of the current currency.
     */
    public long dueAmount;

    /**
     * Refreshes the UI based on payment method selection and typed input.
     */
    public final void refreshUi() {
        // May be called after H() has cleared the binding; then there is nothing to update.
        if (binding == null) {
            return;
        }
        // Always show due amount
        binding.fourthChip.setText(currency.formatAmount(new Money(currency.columns, dueAmount)));
        // Methods with pinned set are treated as cash.
        boolean isCash = selectedMethod != null && selectedMethod.pinned;
        // Show tendered input and quick cash chips for cash payments, the reference input otherwise
        ((TextInputLayout) binding.progressBar).setVisibility(isCash ? View.VISIBLE : View.GONE);
        ((ChipGroup) binding.actionButton).setVisibility(isCash ? View.VISIBLE : View.GONE);
        ((TextInputLayout) binding.listContainer).setVisibility((selectedMethod != null && !isCash) ? View.VISIBLE : View.GONE);
        if (isCash) {
            // Cash payments support quick presets
            int scale = currency.columns;
            // Gives 10 to the power fractionDigits; for example, 2 digits gives 100.
            long scaleFactor = 1L;
            for (int index = 0; index < scale; index++) {
                scaleFactor *= 10L;
            }
            // Presets are in major units and are scaled to minor units below.
            long[] presets = new long[]{100L, 500L, 1000L, 5000L};
            Set<Long> quickValues = new LinkedHashSet<>();
            // The exact amount always comes first; LinkedHashSet keeps insertion order and drops
            // equal round-ups.
            quickValues.add(dueAmount);
            for (long preset : presets) {
                long presetMinor = preset * scaleFactor;
                // Rounds the due amount up to the next multiple of the preset. For example, due
                // 12345 with 2 digits: 100 gives 20000, 500 gives 50000, 1000 gives 100000.
                long suggested = ((dueAmount + presetMinor - 1) / presetMinor) * presetMinor;
                // A due amount already on a multiple (or zero) gives no extra chip for that
                // preset.
                if (suggested > dueAmount) {
                    quickValues.add(suggested);
                }
                // At most four chips: the exact amount plus up to three round-ups.
                if (quickValues.size() >= 4) {
                    break;
                }
            }
            // Rebuild chips to match current due amount
            ChipGroup quickCash = (ChipGroup) binding.actionButton;
            // The tag holds the due amount the chips were built for, so typing does not recreate
            // chips unless the amount or count changed.
            if (quickCash.getChildCount() != quickValues.size() || quickCash.getTag() == null || !quickCash.getTag().equals(dueAmount)) {
                quickCash.removeAllViews();
                quickCash.setTag(dueAmount);
                for (Long value : quickValues) {
                    Chip chip = new Chip(U(), null);
                    // Comparison unboxes to long, so the exact-amount chip gets the pay_exact
                    // label.
                    chip.setText(value == dueAmount ? t(R.string.pay_exact) : ErrorMessages.formatAmount(value, scale, currency));
                    chip.setOnClickListener(new QuickAmountListener(this, value, scale));
                    quickCash.addView(chip);
                }
            }
            // -1 when the input does not parse.
            long tendered = getTenderedAmount();
            // Covers exact payment too, which shows zero change.
            if (tendered >= dueAmount) {
                binding.titleText.setText(u(R.string.pay_change,
                        ErrorMessages.formatAmount(tendered - dueAmount, scale, currency)));
            } else if (tendered >= 0 && ((TextInputEditText) binding.thirdChip).length() > 0) {
                binding.titleText.setText(u(R.string.pay_short,
                        ErrorMessages.formatAmount(dueAmount - tendered, scale, currency)));
            } else {
                binding.titleText.setText(null);
            }
        } else if (selectedMethod != null) {
            binding.titleText.setText(null);
        }
        // Disable the complete button while busy or when input is invalid
        Boolean busy = (Boolean) viewModel.busy.d();
        ((MaterialButton) binding.firstChip).setEnabled(!Boolean.TRUE.equals(busy) && isPaymentValid());
    }

    /**
     * Attempts to parse the tendered amount; returns -1 when invalid.
     *
     * @return Tendered amount in minor units, or -1 when invalid
     */
    public final long getTenderedAmount() {
        // A null parse result marks the text as invalid.
        Long parsed = CommonUtils.parseAmount(((TextInputEditText) binding.thirdChip).getText(), currency.columns, 0L);
        // -1 is below any non-negative due amount, so invalid text never passes the cash check.
        return parsed == null ? -1L : parsed;
    }

    /**
     * Confirms the payment when all required inputs are valid.
     */
    public final void confirmPayment() {
        if (selectedMethod == null) {
            return;
        }
        // Only cash uses the typed amount; other methods always pay exactly the due amount.
        long paidAmount = selectedMethod.pinned ? getTenderedAmount() : dueAmount;
        if (selectedMethod.pinned && paidAmount < dueAmount) {
            ((TextInputLayout) binding.progressBar).setError(u(R.string.pay_short, ErrorMessages.formatAmount(dueAmount - Math.max(0L, paidAmount), this.currency.columns, this.currency)));
            return;
        }
        TextInputEditText referenceInput = (TextInputEditText) binding.secondChip;
        // Read for every method, including cash.
        String reference = referenceInput.getText() == null ? null : referenceInput.getText().toString();
        ItemRef payment = new ItemRef(paidAmount, selectedMethod.key, reference);
        androidx.lifecycle.c0_2 busy = this.viewModel.busy;
        // Ignore further requests while a payment is already being processed
        if (!Boolean.TRUE.equals(busy.d())) {
            // Busy is set before the task is queued, so a second tap in between is ignored.
            busy.k(Boolean.TRUE);
            this.viewModel.executor.execute(new CheckoutTask(0, this.viewModel, payment));
        }
    }

    /**
     * Returns true when the selected method and amounts allow payment.
     *
     * @return {@code true} when the payment is valid
     */
    public final boolean isPaymentValid() {
        // A negative due amount never allows payment.
        if (selectedMethod == null || dueAmount < 0) {
            return false;
        }
        // Non-cash methods need no reference text to be valid.
        return !selectedMethod.pinned || getTenderedAmount() >= dueAmount;
    }
}
