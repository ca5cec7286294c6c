/*
 * Lets the user pick quantities to refund from a sale's lines, choose a reason and a method, and
 * submit the refund. onViewCreated obtains the PaymentAmountsViewModel, loads the sale when its id
 * changed, and connects observers and listeners. The chosen quantities live in the view model's
 * amounts map: adjustQuantity clamps them, and updateRowState reflects them on each row and on the
 * confirm button. submitRefund needs both reason and method, and ignores taps while the model's
 * processing flag is TRUE. Reason and method are kept across recreation through the saved instance
 * state.
 */
package com.taldavo.android.ui.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.auth.UserSession;

import app.parcel.BaseFragment;

import app.ui.binding.ButtonRowBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import data.ModelProvider;

import handlers.IndexedTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import layouts.DetailBinding;

import model.Item;
import model.SaleLine;

import money.Money;

import app.receipt.ReceiptBuilder;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import app.sales.PaymentAmountsViewModel;
import app.sales.RefundButtonListener;
import app.sales.RefundObserver;
import app.sales.SaleData;
import app.sales.SelectionListener;

import app.refund.SettingsHolder;

import app.ui.product.ProductLoadTask;

import app.util.CommonUtils;

import app.security.PasswordPolicy;

public class RefundFragment extends BaseFragment {

    public PaymentAmountsViewModel viewModel;
    public DetailBinding binding;
    /**
     * The 2 given here becomes the columns value that formatAmount hands to Money.fromDecimal.
     */
    public ReceiptBuilder moneyFormat = new ReceiptBuilder("", 2);
    /** Selection rows for the sale's lines. */
    public final ArrayList<ButtonRowBinding> selectedLines = new ArrayList<>();
    public List<Item> methods = new ArrayList<>();
    public List<Item> reasons = new ArrayList<>();
    /**
     * Null until set or restored from saved state; submitRefund does nothing while this or method
     * is null.
     */
    public String reason;
    public String method;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // missingId is moved on before each lookup, so the exception below names the first absent
        // view. The root is cast to NestedScrollView, so the layout's top element must be one.
        View view = inflater.inflate(R.layout.fragment_refund, container, false);
        int missingId = R.id.approvalNote;
        TextView approvalNote = (TextView) PasswordPolicy.findChildViewById(view, R.id.approvalNote);
        if (approvalNote != null) {
            missingId = R.id.confirm;
            MaterialButton confirm = (MaterialButton) PasswordPolicy.findChildViewById(view, R.id.confirm);
            if (confirm != null) {
                missingId = R.id.details;
                TextInputEditText details = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.details);
                if (details != null) {
                    missingId = R.id.detailsLayout;
                    TextInputLayout detailsLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.detailsLayout);
                    if (detailsLayout != null) {
                        missingId = R.id.intro;
                        TextView intro = (TextView) PasswordPolicy.findChildViewById(view, R.id.intro);
                        if (intro != null) {
                            missingId = R.id.lines;
                            LinearLayout lines = (LinearLayout) PasswordPolicy.findChildViewById(view, R.id.lines);
                            if (lines != null) {
                                missingId = R.id.method;
                                MaterialAutoCompleteTextView methodInput = (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view,
                                        R.id.method);
                                if (methodInput != null) {
                                    missingId = R.id.methodLayout;
                                    TextInputLayout methodLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                                            R.id.methodLayout);
                                    if (methodLayout != null) {
                                        missingId = R.id.reason;
                                        MaterialAutoCompleteTextView reasonInput = (MaterialAutoCompleteTextView) PasswordPolicy.findChildViewById(view,
                                                R.id.reason);
                                        if (reasonInput != null) {
                                            missingId = R.id.reasonLayout;
                                            TextInputLayout reasonLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                                                    R.id.reasonLayout);
                                            if (reasonLayout != null) {
                                                missingId = R.id.selectAll;
                                                MaterialButton selectAll = (MaterialButton) PasswordPolicy.findChildViewById(view,
                                                        R.id.selectAll);
                                                if (selectAll != null) {
                                                    missingId = R.id.summary;
                                                    LinearLayout summary = (LinearLayout) PasswordPolicy.findChildViewById(view,
                                                            R.id.summary);
                                                    if (summary != null) {
                                                        NestedScrollView root;
                                                        binding = new DetailBinding(root = (NestedScrollView) view,
                                                                approvalNote, confirm, details, detailsLayout, intro,
                                                                lines, methodInput, methodLayout, reasonInput,
                                                                reasonLayout, selectAll, summary);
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
            }
        }
        // Reached only when a lookup returned null; missingId still holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The row bindings are cleared with the binding because they refer to views of the destroyed
     * hierarchy.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        selectedLines.clear();
        binding = null;
    }

    /**
     * Stores reason and method under the keys onViewCreated reads back, so a recreated fragment
     * keeps the picked values.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("reason", reason);
        outState.putString("method", method);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The model comes from this fragment's own store under the default key, so the loaded
        // sale, the amounts and the flags outlive recreation.
        ModelProvider provider = new ModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(),
                getDefaultViewModelCreationExtras());
        KClass modelClass = Reflection.getOrCreateKotlinClass(PaymentAmountsViewModel.class);
        String className = modelClass.getQualifiedName();
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        viewModel = (PaymentAmountsViewModel) provider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));
        // Restored only when state was saved; a first start leaves both null, which keeps
        // submitRefund inactive until they are set.
        if (savedInstanceState != null) {
            reason = savedInstanceState.getString("reason");
            method = savedInstanceState.getString("method");
        }
        // Load the sale only when it differs from the one already loaded.
        PaymentAmountsViewModel model = viewModel;
        // A missing argument becomes the empty string, which is compared and loaded like any other
        // id.
        String saleId = requireArguments().getString("saleId", "");
        if (!saleId.equals(model.saleId)) {
            // The id is stored before the task is queued, so a recreation with the same argument
            // skips the reload even while loading still runs. Example: returning after rotation
            // with saleId "s1" already in the model launches nothing.
            model.saleId = saleId;
            ((ExecutorService) model.appContainer.executors.executor).execute(new IndexedTask(7, model, saleId));
        }

        // The approval note is only shown when the session lacks refund approval.
        UserSession session = ((PosApp) requireContext().getApplicationContext()).components.auth.session;
        binding.approvalNote.setVisibility(SettingsHolder.hasRefundApproval(session)
                ? View.GONE : View.VISIBLE);

        // The four observers share one class and are told apart by index: 0 for the sale, 1 for
        // loading, 2 for processing and 3 for errors. All of them stop with the view lifecycle.
        viewModel.sale.observe(getViewLifecycleOwner(), new RefundObserver(this, 0));
        viewModel.loading.observe(getViewLifecycleOwner(), new RefundObserver(this, 1));
        viewModel.processing.observe(getViewLifecycleOwner(), new RefundObserver(this, 2));
        viewModel.error.observe(getViewLifecycleOwner(), new RefundObserver(this, 3));

        // The two dropdowns share SelectionListener, with 0 for the reason input and 1 for the
        // other control. The buttons below share RefundButtonListener, with 0 for select-all and 1
        // for confirm.
        binding.reasonInput.setOnItemClickListener(new SelectionListener(0, this));
        ((MaterialAutoCompleteTextView) binding.control).setOnItemClickListener(new SelectionListener(1, this));
        binding.selectAll.setOnClickListener(new RefundButtonListener(this, 0));
        binding.confirm.setOnClickListener(new RefundButtonListener(this, 1));
    }

    /**
     * Queues the refund on the app executor. It sends a snapshot of the chosen amounts, the reason
     * and method, the trimmed details (null when blank), the current session and the model's user
     * as approver.
     */
    public final void submitRefund() {
        DetailBinding current = binding;
        if (current == null || reason == null || method == null) return;
        String text = CommonUtils.getTrimmedText(current.details);
        PaymentAmountsViewModel model = viewModel;
        String details = text.isEmpty() ? null : text;
        UserSession session = model.appContainer.auth.session;
        SaleData sale = (SaleData) model.sale.getValue();
        // Without a session, or without a loaded sale that has a sale record, the tap is ignored.
        if (session != null && sale != null && sale.sale != null) {
            Boolean busy = Boolean.TRUE;
            // processing is set to TRUE before the task is queued, so a second tap does nothing
            // until the flag changes. A null or FALSE value lets the submit go through.
            if (!busy.equals(model.processing.getValue())) {
                model.processing.setValue(busy);
                // The amounts are copied, so quantity changes made after submitting do not alter
                // what the task sends; LinkedHashMap keeps the original entry order.
                LinkedHashMap amounts = new LinkedHashMap<>(model.amounts);
                UserSession approver = model.user;
                String saleId = sale.sale.key;
                ((ExecutorService) model.appContainer.executors.executor).execute(
                        new ProductLoadTask(model, saleId, amounts, reason, details, method, session, approver, 1));
            }
        }
    }

    /**
     * Converts the decimal through Money.fromDecimal with moneyFormat's columns value, then
     * formats the result with the same builder.
     */
    public final String formatAmount(BigDecimal amount) {
        return moneyFormat.formatAmount(Money.fromDecimal(amount, moneyFormat.columns));
    }

    /**
     * Shows a line's chosen count and sets which of its buttons are enabled. The primary button is
     * enabled while the count is above zero, and the secondary one while the count is below the
     * remaining quantity. Example: quantity 5 with 2 already refunded leaves 3, so with 3 chosen
     * only the primary button is enabled. Confirm is enabled only when some amount is positive and
     * no submit is processing.
     */
    public final void updateRowState(ButtonRowBinding row, SaleLine line) {
        long remaining = line.quantity - line.refundedQty;
        Long quantity = (Long) viewModel.amounts.get(line.id);
        // A line with no entry in amounts counts as zero.
        long selected = quantity == null ? 0L : quantity;
        row.messageText.setText(String.valueOf(selected));
        row.primaryButton.setEnabled(selected > 0);
        row.secondaryButton.setEnabled(selected < remaining);
        binding.confirm.setEnabled(viewModel.hasPositiveAmount()
                && !Boolean.TRUE.equals(viewModel.processing.getValue()));
    }

    /**
     * Changes a line's chosen count by delta, clamped to 0..remaining, then stores it and
     * refreshes the row.
     */
    public final void adjustQuantity(ButtonRowBinding row, SaleLine line, int delta) {
        long remaining = line.quantity - line.refundedQty;
        Long quantity = (Long) viewModel.amounts.get(line.id);
        long current = quantity == null ? 0L : quantity;
        // Example: with remaining 3, current 3 and delta +1, next is min(3, 4) = 3; with current 0
        // and delta -1, next is max(0, -1) = 0. If refundedQty exceeds quantity, remaining is
        // negative and the result is always 0.
        long next = Math.max(0L, Math.min(remaining, current + delta));
        viewModel.setAmount(next, line.id);
        updateRowState(row, line);
    }
}
