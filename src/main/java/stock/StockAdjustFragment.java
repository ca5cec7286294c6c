/*
 * Builds the stock adjustment dialog and keeps its form consistent. f0 inflates the layout, finds
 * every view, wraps them in a StockAdjustBinding and calls createDialog. createDialog registers
 * the listeners, fills the reasons for the starting type and starts the variant load on the io
 * executor. refreshState, onSelectionChanged and onInputChanged all end in refreshSummary, and
 * each returns early once H has cleared the binding. They share the state in options, reason,
 * discounts and selectedIndex.
 */
package stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dispatch.PrinterSettingsTask;
import app.parcel.u_2;
import app.sales.DialogShowListener;
import app.security.PasswordPolicy;
import app.stock.AdjustResult;
import app.ui.handlers.TextChangeHandler;
import app.util.CommonUtils;
import app.util3.Discount;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import core.AppContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stock adjustment dialog for the product in the "product" argument: pick the variant, the type
 * (received, removed or counted), the quantity, a reason from the type's list and a note. Saving
 * runs StockAdjustTask; a saved adjustment closes the dialog with the "stock_adjusted" result.
 */
public final class StockAdjustFragment extends u_2 {
    /**
     * Set in f0 and cleared in H. Every refresh method checks it first, so a callback arriving
     * after the view is gone does nothing.
     */
    public StockAdjustBinding binding;
    /**
     * Read from the "product" argument in f0 and passed to the background load task.
     */
    public String productId;
    /** The product's active variants, in the order of the variant dropdown. */
    public final ArrayList discounts = new ArrayList();
    /**
     * Index into discounts. refreshSummary clamps it to the last entry, so with two variants an
     * index of 3 shows the second one.
     */
    public int selectedIndex;
    /** The reason codes of the chosen type, in the order of the reason dropdown. */
    public List options = AdjustResult.RECEIVED_REASONS;
    /** The chosen reason code, null until one is picked. */
    public String reason;

    /**
     * Creates the binding or throws, then returns the dialog from createDialog.
     */
    @Override
    public final Dialog f0(Bundle savedInstanceState) {
        Context context = U();
        productId = T().getString("product");
        // Inflated with no parent and not attached, because the dialog builder receives the root
        // view later.
        View view = p().inflate(R.layout.dialog_stock_adjust, null, false);
        // The first required view that is missing is reported by its resource name.
        int missingId = R.id.variantLayout;
        TextInputLayout variantLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view, R.id.variantLayout);
        if (variantLayout != null) {
            missingId = R.id.variant;
            MaterialAutoCompleteTextView variant = (MaterialAutoCompleteTextView) PasswordPolicy
                .findChildViewById(view, R.id.variant);
            if (variant != null) {
                missingId = R.id.summary;
                TextView summary = (TextView) PasswordPolicy.findChildViewById(view, R.id.summary);
                if (summary != null) {
                    missingId = R.id.type;
                    MaterialButtonToggleGroup type = (MaterialButtonToggleGroup) PasswordPolicy
                        .findChildViewById(view, R.id.type);
                    if (type != null) {
                        missingId = R.id.quantityLayout;
                        TextInputLayout quantityLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                            R.id.quantityLayout);
                        if (quantityLayout != null) {
                            missingId = R.id.quantity;
                            TextInputEditText quantity = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                R.id.quantity);
                            if (quantity != null) {
                                missingId = R.id.reasonLayout;
                                TextInputLayout reasonLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                                    R.id.reasonLayout);
                                if (reasonLayout != null) {
                                    missingId = R.id.reason;
                                    MaterialAutoCompleteTextView reasonView = (MaterialAutoCompleteTextView) PasswordPolicy
                                        .findChildViewById(view, R.id.reason);
                                    if (reasonView != null) {
                                        missingId = R.id.noteLayout;
                                        TextInputLayout noteLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                                            R.id.noteLayout);
                                        if (noteLayout != null) {
                                            missingId = R.id.note;
                                            TextInputEditText note = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                                R.id.note);
                                            if (note != null) {
                                                binding = new StockAdjustBinding(view, variantLayout, variant, summary,
                                                    type, quantityLayout, quantity, reasonLayout, reasonView, noteLayout,
                                                    note);
                                                return createDialog(context);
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
        // Reached only when a lookup returned null. missingId still names that view: a layout that
        // has every view up to R.id.quantity but lacks quantity reports quantity.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Wires the form, starts loading the variants (PrinterSettingsTask k5, then ActionTask k16) and builds the dialog, whose Save button
     * validates and stays open on errors (DialogShowListener kind 2).
     */
    public final Dialog createDialog(Context context) {
        // Received is the starting type; refreshState fills its reasons.
        binding.typeGroup.check(R.id.typeReceived);
        // All listeners are added before refreshState runs, and each refresh method is guarded by
        // the null check on binding.
        binding.typeGroup.addOnButtonCheckedListener(new SwitchListener(this));
        binding.variantDropdown.setOnItemClickListener(new ItemClickListener(this, 0));
        binding.reasonDropdown.setOnItemClickListener(new ItemClickListener(this, 1));
        binding.quantityField.addTextChangedListener(new TextChangeHandler(4, this));
        binding.noteField.addTextChangedListener(new TextChangeHandler(4, this));
        // The variant picker starts hidden.
        binding.variantLayout.setVisibility(View.GONE);
        // The binding is already set, so this fills the Received reasons and draws the summary.
        refreshState();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(R.string.stock_adjust_title);
        builder.setView(binding.root);
        // A null listener still creates the button. Its click handling comes from the show
        // listener, since a listener set here would close the dialog on every click.
        builder.setPositiveButton(R.string.action_save, null);
        builder.setNegativeButton(R.string.action_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 2));

        // The variant load is queued on the io executor with the dialog, so the UI thread does not
        // wait for it.
        AppContainer container = ((PosApp) context.getApplicationContext()).components;
        ((Executor) container.executors.io).execute(new PrinterSettingsTask(this, container, productId, dialog, 5));
        return dialog;
    }

    /**
     * Dropping the binding makes later listener callbacks return early instead of touching views
     * that are gone.
     */
    @Override
    public final void H() {
        binding = null;
    }

    /** RECEIVED, REMOVED or COUNT, from the checked type button. */
    public final String selectedCategory() {
        // If no type button is checked, or an unknown one is, the result falls back to RECEIVED.
        int checked = binding.typeGroup.getCheckedButtonId();
        if (checked == R.id.typeRemoved)
            return "REMOVED";
        if (checked == R.id.typeCount)
            return "COUNT";
        return "RECEIVED";
    }

    /**
     * The type changed: the reasons become the type's list. A count has the one reason "count";
     * otherwise a reason the new type does not have is cleared.
     */
    public final void refreshState() {
        if (binding == null)
            return;
        String type = selectedCategory();
        options = AdjustResult.reasonsFor(type);
        // Labels are built in the same order as the codes, so dropdown position i stands for
        // options.get(i).
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = getString(reasonLabel((String) options.get(i)));
        binding.reasonDropdown.setSimpleItems(labels);
        if ("COUNT".equals(type)) {
            reason = "count";
            // Passing false to setText shows the label without filtering the dropdown's items.
            binding.reasonDropdown.setText(getString(reasonLabel(reason)), false);
        } else if (reason == null || ! options.contains(reason)) {
            reason = null;
            binding.reasonDropdown.setText("", false);
        }
        binding.reasonLayout.setError(null);
        // The type changes how the after figure is computed, so the summary must be redrawn.
        onInputChanged();
    }

    /** Another variant was picked. */
    public final void onSelectionChanged() {
        if (binding == null)
            return;
        // Clears any quantity error and redraws the summary with the newly chosen variant's stock.
        binding.quantityLayout.setError(null);
        refreshSummary();
    }

    /** The quantity or the note was edited. */
    public final void onInputChanged() {
        if (binding == null)
            return;
        binding.quantityLayout.setError(null);
        binding.noteLayout.setError(null);
        refreshSummary();
    }

    /** Shows the chosen variant's stock and, for a valid quantity, the stock after saving. */
    public final void refreshSummary() {
        if (binding == null)
            return;
        // No variants loaded yet, or none active: there is no stock to show.
        if (discounts.isEmpty()) {
            binding.summary.setVisibility(View.GONE);
            return;
        }
        Discount variant = (Discount) discounts.get(Math.min(selectedIndex, discounts.size() - 1));
        long before = variant.stock;
        // -1 stands for no usable quantity. An empty field, text that is not a number, or a
        // negative value all show only the current stock.
        long quantity = -1L;
        try {
            String text = CommonUtils.getTrimmedText(binding.quantityField);
            if (! text.isEmpty())
                quantity = Long.parseLong(text);
        } catch (NumberFormatException notANumber) {
        }
        String type = selectedCategory();
        String text;
        if (quantity < 0L) {
            text = getString(R.string.product_stock, Long.valueOf(before));
        } else {
            // With 10 in stock and a quantity of 3: COUNT gives 3, REMOVED gives 7 and RECEIVED
            // gives 13. Removing 5 from 2 is shown as -3, with no lower bound.
            long after = "COUNT".equals(type) ? quantity : "REMOVED".equals(type) ? before - quantity : before + quantity;
            text = getString(R.string.stock_summary, Long.valueOf(before), Long.valueOf(after));
        }
        binding.summary.setText(text);
        binding.summary.setVisibility(View.VISIBLE);
    }

    /** The label of a reason code. */
    public static int reasonLabel(String code) {
        // Any code not listed maps to the "other" label. The code must not be null, because a
        // switch on a null String throws.
        switch (code) {
            case "purchase":
                return R.string.stock_reason_purchase;
            case "return":
                return R.string.stock_reason_return;
            case "transfer":
                return R.string.stock_reason_transfer;
            case "correction":
                return R.string.stock_reason_correction;
            case "damaged":
                return R.string.stock_reason_damaged;
            case "expired":
                return R.string.stock_reason_expired;
            case "lost":
                return R.string.stock_reason_lost;
            case "count":
                return R.string.stock_reason_count;
            default:
                return R.string.stock_reason_other;
        }
    }
}
