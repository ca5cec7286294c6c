/*
 * Handles the two refund-screen buttons, chosen by kind. Kind 0 sets every listed line to its full
 * remaining quantity. Any other kind checks reason, method and details and, if all pass, shows a
 * confirmation whose confirm button runs DialogButtonListener kind 0. That listener then asks for
 * approval or submits.
 */
package app.sales;

import android.view.View;

import app.refund.RefundBreakdown;
import app.ui.binding.ButtonRowBinding;
import app.util.CommonUtils;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.sales.RefundFragment;
import h.d_2;
import model.SaleLine;
import o3.b_2;

public final class RefundButtonListener implements View.OnClickListener {
    public final int kind;
    public final RefundFragment fragment;

    public RefundButtonListener(RefundFragment refundFragment, int roleKind) {
        kind = roleKind;
        fragment = refundFragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                RefundFragment fragment = this.fragment;

                // Select everything that is still refundable on each line.
                for (ButtonRowBinding row : fragment.selectedLines) {
                    // The row's tag holds its SaleLine, set by RefundObserver when it built the
                    // row.
                    SaleLine line = (SaleLine) row.rootLayout.getTag();
                    // The remaining quantity is quantity minus refundedQty: for example, 5 sold
                    // with 2 refunded sets 3, and a fully refunded line sets 0.
                    fragment.viewModel.setQuantity(line.quantity - line.refundedQty, line.id);
                    fragment.updateRowState(row, line);
                }
                break;
            default:
                fragment = this.fragment;

                // When canRefund is false nothing happens, not even the checks below.
                if (!fragment.viewModel.canRefund()) break;

                // Every check runs before stopping, so all missing fields show their errors at
                // once. The reason and method errors are cleared by SelectionListener when a value
                // is picked.
                boolean valid = true;
                if (fragment.reason == null) {
                    fragment.binding.reasonLayout.setError(fragment.t(R.string.refund_reason_required));
                    valid = false;
                }
                if (fragment.method == null) {
                    fragment.binding.methodLayout.setError(fragment.t(R.string.refund_method_required));
                    valid = false;
                }
                String details = CommonUtils.getTrimmedText(fragment.binding.details);
                // Details are required only for the reason code "other". In every other case an
                // earlier details error is removed.
                if ("other".equals(fragment.reason) && details.isEmpty()) {
                    fragment.binding.detailsLayout.setError(fragment.t(R.string.refund_details_required));
                    valid = false;
                } else {
                    fragment.binding.detailsLayout.setError(null);
                }
                if (!valid) break;

                RefundBreakdown breakdown = (RefundBreakdown) fragment.viewModel.loading.d();
                // A null breakdown gives an empty amount in the message instead of a failure.
                String amount = breakdown == null ? "" : fragment.formatAmount(breakdown.total);
                b_2 confirm = new b_2(fragment.U());
                confirm.n(R.string.refund_confirm_title);
                ((d_2) confirm.h_3).g = fragment.u(R.string.refund_confirm_message, amount,
                        fragment.binding.methodInput.getText());
                confirm.k(R.string.refund_confirm, new DialogButtonListener(0, fragment));
                confirm.i(R.string.action_cancel, null);
                confirm.f();
        }
    }
}
