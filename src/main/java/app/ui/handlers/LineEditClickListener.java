/*
 * Handles clicks on a cart line. Kinds 0 and 1 queue a DeferredActionRunnable on the view model's
 * executor with -1 or +1 for the line's variant, and any other kind opens an edit dialog for the
 * line. The dialog inflates its layout, finds four required views, fills in the quantity and any
 * existing discount, shows the discount field only to a shift holding APPLY_DISCOUNT, and wires
 * Cancel, Remove and Save. The adapter's cartStore holder must be a PosFragment, since every
 * branch casts it.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.pos.PosFragment;

import androidx.appcompat.app.AlertDialog;
import app.dialog.AlertParams;
import app.auth.Permission;
import app.auth.UserSession;
import app.db.query.SnackbarManager;
import app.receipt.ReceiptBuilder;
import app.sales2.LineItem;
import app.util.CommonUtils;
import format.ErrorMessages;
import app.dialog.AlertDialogBuilder;
import app.security.PasswordPolicy;

public final class LineEditClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Adapter whose cartStore leads to the hosting fragment and, through it, to the view model.
     */
    public final CartAdapter holder;
    public final LineItem line;

    public LineEditClickListener(CartAdapter holder, LineItem line, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.line = line;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                PosViewModel viewModel = ((PosFragment) this.holder.cartStore.holder).viewModel;
                String variantId = this.line.variantId;
                viewModel.executor.execute(new DeferredActionRunnable(viewModel, variantId, -1));
                return;
            }
            case 1: {
                PosViewModel viewModel = ((PosFragment) this.holder.cartStore.holder).viewModel;
                String variantId = this.line.variantId;
                viewModel.executor.execute(new DeferredActionRunnable(viewModel, variantId, 1));
                return;
            }
            default: {
                PosFragment fragment = (PosFragment) this.holder.cartStore.holder;
                LayoutInflater layoutInflater = fragment.requireActivity().getLayoutInflater();
                View viewRoot = layoutInflater.inflate(R.layout.dialog_cart_line, null, false);
                // Id of the first required child view that could not be found.
                int missingId = R.id.discount;
                // missingId is advanced just before each lookup, so the exception below names the
                // first view that came back null; if quantity is absent, for example, discount and
                // discountLayout were found and R.id.quantity is reported.
                TextInputEditText discountInput = (TextInputEditText) PasswordPolicy.findChildView(viewRoot, R.id.discount);
                if (discountInput != null) {
                    missingId = R.id.discountLayout;
                    TextInputLayout textInputLayout = (TextInputLayout) PasswordPolicy.findChildView(viewRoot, R.id.discountLayout);
                    if (textInputLayout != null) {
                        missingId = R.id.quantity;
                        TextInputEditText quantityInput = (TextInputEditText) PasswordPolicy.findChildView(viewRoot, R.id.quantity);
                        if (quantityInput != null) {
                            missingId = R.id.quantityLayout;
                            TextInputLayout quantityLayout = (TextInputLayout) PasswordPolicy.findChildView(viewRoot, R.id.quantityLayout);
                            if (quantityLayout != null) {
                                LinearLayout root = (LinearLayout) viewRoot;
                                SnackbarManager binding = new SnackbarManager(root, discountInput, textInputLayout, quantityInput, quantityLayout);
                                LineItem line = this.line;
                                quantityInput.setText(String.valueOf(line.quantity));
                                UserSession userSession = fragment.viewModel.currentShift();
                                // A missing shift counts as no permission; the helper text below
                                // depends on this, because userSession is dereferenced there only
                                // when hasDiscountPermission is true.
                                boolean hasDiscountPermission = userSession != null && userSession.permissions.contains(Permission.APPLY_DISCOUNT);
                                // 0 and 8 are View.VISIBLE and View.GONE, so without permission
                                // the discount row takes no space at all.
                                textInputLayout.setVisibility(hasDiscountPermission ? 0 : 8);
                                // A zero discount leaves the field empty instead of showing a
                                // formatted zero.
                                if (line.discount > 0L) {
                                    discountInput.setText(CommonUtils.formatDecimal(fragment.currencyFormatter.columns, line.discount));
                                }
                                if (hasDiscountPermission) {
                                    CartSnapshot cartState = fragment.cartState;
                                    // Without a cart snapshot the helper text is skipped;
                                    // otherwise it shows the formatted changeDue and the shift's
                                    // discountLimit.
                                    if (cartState != null) {
                                        Object[] objArr = new Object[2];
                                        ReceiptBuilder receiptBuilder = fragment.currencyFormatter;
                                        objArr[0] = ErrorMessages.formatAmount(cartState.changeDue, receiptBuilder.columns, receiptBuilder);
                                        objArr[1] = userSession.discountLimit;
                                        String helpText = fragment.getString(R.string.pos_discount_limit_help, objArr);
                                        textInputLayout.setHelperText(helpText);
                                    }
                                }
                                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.requireContext());
                                String title = line.displayName();
                                AlertParams params = (AlertParams) builder.params;
                                params.title = title;
                                params.view = root;
                                builder.setNegativeButton(R.string.action_cancel, null);
                                // Remove is handled by ChoiceDialogListener with kind 2 for this
                                // line.
                                builder.setNeutralButton(R.string.pos_remove, new ChoiceDialogListener(fragment, line, 2));
                                // Save is registered with no listener. ConfirmClickListener is
                                // attached only after show(), when the positive button is read from the shown
                                // dialog.
                                builder.setPositiveButton(R.string.action_save, null);
                                AlertDialog dialog = builder.show();
                                // A listener set directly on the shown button replaces the
                                // dialog's default dismiss-on-click, so tapping Save leaves the
                                // dialog open unless ConfirmClickListener closes it; that listener
                                // receives the dialog, the binding and the permission flag.
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ConfirmClickListener(fragment, binding, hasDiscountPermission, line, dialog));
                                return;
                            }
                        }
                    }
                }
                // Reached only when one of the lookups above returned null.
                String resourceName = viewRoot.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }
}
