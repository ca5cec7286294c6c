/*
 * Observes the refund screen's live data, with kind choosing the task. Kind 0 builds the screen
 * from SaleData: intro text, one row per sale line with minus and plus listeners, and the method
 * and reason lists. Kind 1 redraws the amount summary from a RefundBreakdown, and kind 2 turns the
 * refund button on only while not busy and refundable. The default kind handles a refund result
 * once: on success it shows a snackbar, with a print action when printing is configured, and goes
 * back; on failure it shows a dialog whose text comes from refundFailureMessage.
 */
package app.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.g0_2;
import androidx.navigation.fragment.NavHostFragment;

import app.db.query.TextHelper;
import core.AppContainer;
import format.ErrorMessages;
import app.event.Event;
import data.CursorUtil;
import app.result.ErrorCode;
import app.result.Result;
import app.receipt.ReceiptBuilder;
import app.refund.RefundBreakdown;
import app.ui.binding.ButtonRowBinding;
import app.util.CommonUtils;
import layouts.DetailBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.sales.RefundFragment;
import e4.k_2;
import h.d_2;
import model.Item;
import model.TransferTask;
import model.SaleLine;
import model.Transaction;
import o3.b_2;
import app.security.PasswordPolicy;

import java.util.ArrayList;
import java.util.List;

public final class RefundObserver implements g0_2 {
    public final int kind;
    public final RefundFragment fragment;

    public RefundObserver(RefundFragment refundFragment, int roleKind) {
        kind = roleKind;
        fragment = refundFragment;
    }

    @Override
    public void b(Object dt) {
        switch (kind) {
            case 0: {
                RefundFragment fragment = this.fragment;
                SaleData data = (SaleData) dt;

                ArrayList<ButtonRowBinding> selectedLines = fragment.selectedLines;
                DetailBinding refundBinding = fragment.binding;
                // An update that arrives after the view is gone (binding is null) or with no data
                // is ignored.
                if (refundBinding == null || data == null) break;

                Transaction sale = data.sale;
                // When the sale is missing, refunding is turned off and the existing rows and
                // lists are left as they were.
                if (sale == null) {
                    refundBinding.intro.setText(R.string.sale_not_found);
                    fragment.binding.refundButton.setEnabled(false);
                    break;
                }

                // moneyFormat is replaced before anything is formatted, because the intro and
                // every line price below use it.
                fragment.moneyFormat = new ReceiptBuilder(sale.channel, sale.retries);
                refundBinding.intro.setText(fragment.u(R.string.refund_intro,
                        sale.name, ErrorMessages.formatAmount(sale.terminalId, sale.retries, fragment.moneyFormat)));
                // Clearing both the views and selectedLines keeps a repeated update from adding
                // duplicate rows. Afterwards selectedLines holds one binding per line, in data
                // order.
                refundBinding.lines.removeAllViews();
                selectedLines.clear();
                for (SaleLine line : (List<SaleLine>) data.lines) {
                    LayoutInflater inflater = fragment.p();
                    ViewGroup lines = (LinearLayout) refundBinding.lines;
                    // Each row is added to the list before its child views are looked up. If any
                    // lookup returns null, the throw below ends the whole update with that view's
                    // resource name.
                    View rowView = inflater.inflate(R.layout.view_refund_line, lines, false);
                    lines.addView(rowView);
                    int missingId = R.id.detail;
                    TextView detail = (TextView) PasswordPolicy.findChildViewById(rowView, R.id.detail);
                    if (detail != null) {
                        missingId = R.id.minus;
                        MaterialButton minus = (MaterialButton) PasswordPolicy.findChildViewById(rowView, R.id.minus);
                        if (minus != null) {
                            missingId = R.id.name;
                            TextView nameView = (TextView) PasswordPolicy.findChildViewById(rowView, R.id.name);
                            if (nameView != null) {
                                missingId = R.id.plus;
                                MaterialButton plus = (MaterialButton) PasswordPolicy.findChildViewById(rowView, R.id.plus);
                                if (plus != null) {
                                    missingId = R.id.quantity;
                                    TextView quantity = (TextView) PasswordPolicy.findChildViewById(rowView, R.id.quantity);
                                    if (quantity != null) {
                                        ButtonRowBinding buttons = new ButtonRowBinding((LinearLayout) rowView,
                                                detail, minus, nameView, plus, quantity);

                                        // left is what can still be refunded: quantity 4 with 1
                                        // already refunded leaves 3.
                                        long left = line.quantity - line.refundedQty;
                                        // The variant is added only when it is not empty and
                                        // differs from the name. A line Tea with variant Large
                                        // shows "Tea · Large", while variant Tea shows just "Tea".
                                        String name = line.variantName.isEmpty() || line.variantName.equals(line.name)
                                                ? line.name : line.name + " · " + line.variantName;
                                        buttons.nameView.setText(name);
                                        if (left > 0) {
                                            // The plural count is capped at Integer.MAX_VALUE
                                            // because getQuantityString takes an int and left is a
                                            // long. The full long is still passed as a format
                                            // argument, together with the sold quantity and unit
                                            // price.
                                            buttons.detail.setText(fragment.s().getQuantityString(
                                                    R.plurals.refund_line_left,
                                                    (int) Math.min(Integer.MAX_VALUE, left),
                                                    left, line.quantity,
                                                    ErrorMessages.formatAmount(line.unitPrice, sale.retries,
                                                            fragment.moneyFormat)));
                                        } else {
                                            // A line with nothing left to refund shows the done
                                            // text instead of a count.
                                            buttons.detail.setText(fragment.t(R.string.refund_line_done));
                                        }

                                        buttons.minus.setOnClickListener(
                                                new RefundLineClickListener(fragment, buttons, line, 0));
                                        buttons.plus.setOnClickListener(
                                                new RefundLineClickListener(fragment, buttons, line, 1));
                                        // RefundButtonListener kind 0 reads the SaleLine back from
                                        // this tag.
                                        buttons.rootLayout.setTag(line);

                                        selectedLines.add(buttons);
                                        fragment.updateRowState(buttons, line);
                                        // continue skips the throw, which is reached only when one
                                        // of the lookups above returned null.
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    String resourceName = rowView.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // Labels keep list order, so a picked position indexes methods directly
                // (SelectionListener kind 1).
                List methods = data.methods;
                // The fragment keeps both lists so SelectionListener can turn a picked position
                // back into a code.
                fragment.methods = methods;
                fragment.reasons = data.reasons;
                var methodView = refundBinding.methodInput;
                String[] methodLabels = new String[methods.size()];
                for (int index = 0; index < methods.size(); index++) {
                    methodLabels[index] = ((Item) methods.get(index)).label;
                }
                methodView.setSimpleItems(methodLabels);
                // Labels here come from reasons; SelectionListener kind 0 reads reasons by the
                // same position.
                var reasonView = refundBinding.reasonInput;
                List reasons = fragment.reasons;
                String[] reasonLabels = new String[reasons.size()];
                for (int index = 0; index < reasons.size(); index++) {
                    reasonLabels[index] = ((Item) reasons.get(index)).label;
                }
                reasonView.setSimpleItems(reasonLabels);
                // A first method is picked only when none is chosen yet, so the user's choice
                // survives later updates. setText with false fills the field without filtering its
                // list. Reasons get no default, so the confirm button reports a missing reason
                // until one is picked.
                if (fragment.method == null && !fragment.methods.isEmpty()) {
                    fragment.method = ((Item) fragment.methods.get(0)).code;
                    refundBinding.methodInput
                            .setText(((Item) fragment.methods.get(0)).label, false);
                }
                // After each rebuild the button follows canRefund again.
                refundBinding.refundButton.setEnabled(fragment.viewModel.canRefund());
                break;
            }
            case 1: {
                RefundBreakdown breakdown = (RefundBreakdown) dt;
                DetailBinding refundBinding = fragment.binding;
                if (refundBinding == null || breakdown == null) break;

                // The summary is built from scratch each time and stays empty while canRefund is
                // false.
                refundBinding.summary.removeAllViews();
                if (fragment.viewModel.canRefund()) {
                    CommonUtils.addDetailRow(refundBinding.summary, fragment.t(R.string.refund_items_value), null,
                            fragment.formatAmount(breakdown.subtotal));
                    // Discount and tax rows appear only when they are not zero. The discount is
                    // shown with a leading minus sign.
                    if (breakdown.discount.signum() != 0) {
                        CommonUtils.addDetailRow(refundBinding.summary, fragment.t(R.string.refund_discount_back), null,
                                "\u2212" + fragment.formatAmount(breakdown.discount));
                    }
                    if (breakdown.tax.signum() != 0) {
                        CommonUtils.addDetailRow(refundBinding.summary, fragment.t(R.string.refund_tax_back), null,
                                fragment.formatAmount(breakdown.tax));
                    }
                    // Only the total row gets the larger text appearance, on both its label and
                    // its value.
                    TextHelper totalRow = CommonUtils.addDetailRow(refundBinding.summary, fragment.t(R.string.refund_total), null,
                            fragment.formatAmount(breakdown.total));
                    TextView total = (TextView) totalRow.labelView;
                    total.setTextAppearance(R.style.TextAppearance_Material3_TitleMedium);
                    ((TextView) totalRow.valueView).setTextAppearance(R.style.TextAppearance_Material3_TitleMedium);
                }
                break;
            }
            case 2:
                // dt is the busy flag: TRUE turns the button off, while FALSE or null leaves it to
                // canRefund.
                fragment.binding.refundButton
                        .setEnabled(!Boolean.TRUE.equals((Boolean) dt) && fragment.viewModel.canRefund());
                break;
            default: {
                RefundFragment host = this.fragment;
                Result result = (Result) ((Event) dt).getContentIfNotHandled();
                // When the event gives no result, nothing is shown.
                if (result != null) {
                    // Success needs a non-null value; a success without one goes on to the failure
                    // dialog below.
                    if (result.isSuccess() && result.value != null) {
                        // The refund is saved: confirm it and leave the sale.
                        View anchor = host.S().findViewById(android.R.id.content);
                        TransferTask refund = (TransferTask) result.value;
                        k_2 snack = k_2.g(anchor, host.u(R.string.refund_done, refund.refundNo,
                                ErrorMessages.formatAmount(refund.total, refund.decimals, host.moneyFormat)), 0);
                        Context context = host.U();
                        AppContainer components = ((PosApp) context.getApplicationContext()).components;
                        com.google.android.material.datepicker.d_2 settings = components.printSettings;
                        AppContainer.checkNotNull(settings);
                        // The print action is offered only when print settings are configured. It
                        // passes the refund id to DeferredClickListener kind 0, which queues
                        // ActionTask kind 7 on the background executor.
                        if (settings.d().isConfigured()) {
                            String refundId = ((TransferTask) result.value).id;
                            // The application context is passed because the print action can be
                            // tapped after this fragment has gone.
                            Context appContext = host.U().getApplicationContext();
                            snack.k = 8000;
                            snack.h(R.string.sale_print_refund,
                                    new DeferredClickListener(components, refundId, appContext, 0));
                        }
                        snack.i();

                        // Leaving happens after the snackbar is shown, so the confirmation stays
                        // on screen on the previous destination.
                        NavHostFragment.findNavController(host).navigateUp();
                        break;
                    }

                    // With user cleared, the next confirm goes back through the approval check of
                    // DialogButtonListener kind 0.
                    if ("NEEDS_APPROVAL".equals((String) result.error().d)) {
                        // The stored approval no longer counts.
                        host.viewModel.user = null;
                    }

                    // Every failed result ends here, including approval failures, with a message
                    // from refundFailureMessage.
                    b_2 failed = new b_2(host.U());
                    failed.n(R.string.refund_failed_title);
                    ((d_2) failed.h_3).g = refundFailureMessage(host.U(), result.error());
                    failed.k(android.R.string.ok, null);
                    failed.f();
                }
            }
        }
    }

    /**
     * Maps a refund refusal to a message for the cashier; other errors get the storage message or
     * the general error text.
     */
    private static String refundFailureMessage(Context context, app.result.ApiError error) {
        // A switch on a null String throws NullPointerException. A null code is therefore replaced
        // by an empty one, which matches no case and reaches default.
        String code = (String) error.d;
        if (code == null) {
            code = "";
        }
        return switch (code) {
            // INVALID_METHOD, INVALID_REASON and DETAILS_REQUIRED reuse the texts that
            // RefundButtonListener shows for the same missing fields.
            case "DETAILS_REQUIRED" -> context.getString(R.string.refund_details_required);
            case "NOT_ALLOWED" -> context.getString(R.string.refund_not_allowed);
            case "TOO_MANY" -> context.getString(R.string.refund_too_many);
            case "INVALID_METHOD" -> context.getString(R.string.refund_method_required);
            case "INVALID_REASON" -> context.getString(R.string.refund_reason_required);
            case "NOT_FOUND" -> context.getString(R.string.sale_not_found);
            case "NEEDS_APPROVAL" -> context.getString(R.string.refund_needs_approval);
            case "NOTHING_SELECTED" -> context.getString(R.string.refund_nothing_selected);
            // For example, an unknown code with ErrorCode.STORAGE gives refund_save_failed, and
            // any other error is described by CursorUtil.describe.
            default -> (ErrorCode) error.c == ErrorCode.STORAGE
                    ? context.getString(R.string.refund_save_failed)
                    : CursorUtil.describe(context, error);
        };
    }
}
