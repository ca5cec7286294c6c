/*
 * Handles the point-of-sale screen's buttons, one branch per action number: barcode scan, clearing
 * the cart, holding a sale, listing held sales, the order discount dialog, the customer picker, a
 * sale action, opening payment, and toggling the cart panel. Most branches build an AlertDialog
 * whose buttons hand off to ChoiceDialogListener, DialogChoiceListener, PosDialogClickListener or
 * DiscountConfirmListener. Those listeners then read fields on the same PosFragment or queue work
 * on its view model executor.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.text.format.DateUtils;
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
import app.sales2.Cart;
import app.receipt.ReceiptBuilder;
import app.customers.CustomerPickerDialog;
import app.dialog.AlertDialogBuilder;
import app.parcel.BaseFragment;
import app.db.query.TextHelper;
import model.JsonRecord;
import format.ErrorMessages;
import scanner.ScanRequest;
import app.util.CommonUtils;
import app.security.PasswordPolicy;

import java.util.HashMap;
import java.util.List;

public final class PosClickListener implements View.OnClickListener {
    /**
     * Selects the branch; any value other than 0 to 7 toggles the cart panel.
     */
    public final int action;
    public final PosFragment fragment;

    public PosClickListener(PosFragment posFragment, int i) {
        this.action = i;
        this.fragment = posFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ScanRequest scanRequest = new ScanRequest();
                PosFragment posFragment0 = this.fragment;
                String prompt = posFragment0.getString(R.string.pos_scan_prompt);
                HashMap extras = scanRequest.extras;
                // The prompt is added only when the string resolves; beep on and orientation
                // unlocked are always set before the request is launched.
                if (prompt != null) {
                    extras.put("PROMPT_MESSAGE", prompt);
                }
                extras.put("BEEP_ENABLED", Boolean.TRUE);
                extras.put("SCAN_ORIENTATION_LOCKED", Boolean.FALSE);
                posFragment0.customerPickerLauncher.launch(scanRequest);
                break;
            case 1:
                PosFragment posFragment = this.fragment;
                AlertDialogBuilder builder = new AlertDialogBuilder(posFragment.requireContext());
                builder.setMessage(R.string.pos_clear_confirm);
                builder.setNegativeButton(R.string.action_cancel, null);
                // Confirming runs PosDialogClickListener action 1, which queues ViewModelRunnable
                // kind 1; cancel has no listener and only closes the dialog.
                builder.setPositiveButton(R.string.pos_clear, new PosDialogClickListener(posFragment, 1));
                builder.show();
                break;
            case 2:
                BaseFragment baseFragment = this.fragment;
                // The name field is built in code, and the same field object is handed to
                // ChoiceDialogListener action 1, which reads its trimmed text on confirm.
                TextInputLayout textInputLayout = new TextInputLayout(baseFragment.requireContext(), null);
                TextInputEditText textInputEditText = new TextInputEditText(textInputLayout.getContext(), null);
                textInputEditText.setSingleLine(true);
                textInputLayout.setHint(baseFragment.getString(R.string.pos_hold_label));
                textInputLayout.addView(textInputEditText);
                int dimensionPixelSize = baseFragment.getResources().getDimensionPixelSize(R.dimen.screen_padding);
                // Full padding on the sides, half on top, none at the bottom; for example a 16 px
                // screen padding gives 16, 8, 16, 0.
                textInputLayout.setPadding(dimensionPixelSize, dimensionPixelSize / 2, dimensionPixelSize, 0);
                AlertDialogBuilder builder2 = new AlertDialogBuilder(baseFragment.requireContext());
                builder2.setTitle(R.string.pos_hold_title);
                ((AlertParams) builder2.params).view = textInputLayout;
                builder2.setNegativeButton(R.string.action_cancel, null);
                builder2.setPositiveButton(R.string.pos_hold, new ChoiceDialogListener(baseFragment, textInputEditText, 1));
                builder2.show();
                break;
            case 3:
                PosFragment posFragment2 = this.fragment;
                List<JsonRecord> list = posFragment2.products;
                // A null or empty held list shows a snackbar instead of an empty dialog.
                if (list != null && !list.isEmpty()) {
                    String[] strArr = new String[list.size()];
                    for (int i2 = 0; i2 < list.size(); i2++) {
                        JsonRecord jsonRecord = list.get(i2);
                        // Each label combines the record's name, its version field formatted as a
                        // date and its updatedAt field formatted as money; an empty name picks the
                        // unnamed label instead.
                        String timeText = DateUtils.formatDateTime(posFragment2.requireContext(), jsonRecord.version, 1);
                        String amountText = ErrorMessages.formatAmount(jsonRecord.updatedAt, posFragment2.currencyFormatter.columns, posFragment2.currencyFormatter);
                        strArr[i2] = jsonRecord.name.isEmpty() ? posFragment2.getString(R.string.pos_held_item_unnamed, timeText, amountText) : posFragment2.getString(R.string.pos_held_item, jsonRecord.name, timeText, amountText);
                    }
                    AlertDialogBuilder builder3 = new AlertDialogBuilder(posFragment2.requireContext());
                    builder3.setTitle(R.string.pos_held_title);
                    // Labels and records share indexes, so DialogChoiceListener action 0 can read
                    // both at the clicked position.
                    builder3.setItems(strArr, new DialogChoiceListener(posFragment2, list, strArr, 0));
                    builder3.setNegativeButton(R.string.action_cancel, null);
                    builder3.show();
                } else {
                    posFragment2.showSnackbar(posFragment2.getString(R.string.pos_held_none));
                }
                break;
            case 4:
                PosFragment posFragment3 = this.fragment;
                // The dialog needs an open shift, a cart snapshot, the APPLY_DISCOUNT permission
                // and a positive discountLimit. Without a shift or snapshot nothing happens; a
                // missing permission or a limit of zero shows the pos_discount_none snackbar.
                UserSession userSessionCurrentShift = posFragment3.viewModel.currentShift();
                CartSnapshot cartSnapshot = posFragment3.cartState;
                if (userSessionCurrentShift != null) {
                    int i3 = userSessionCurrentShift.discountLimit;
                    if (cartSnapshot != null) {
                        Cart cart = cartSnapshot.cart;
                        if (userSessionCurrentShift.permissions.contains(Permission.APPLY_DISCOUNT) && i3 > 0) {
                            View dialogView = posFragment3.requireActivity().getLayoutInflater().inflate(R.layout.dialog_order_discount, null, false);
                            // Tracks which required view is looked up, for the error message below.
                            int missingId = R.id.amount;
                            TextInputEditText textInputEditText2 = (TextInputEditText) PasswordPolicy.findChildViewById(dialogView, R.id.amount);
                            if (textInputEditText2 != null) {
                                missingId = R.id.amountLayout;
                                TextInputLayout textInputLayout2 = (TextInputLayout) PasswordPolicy.findChildViewById(dialogView, R.id.amountLayout);
                                if (textInputLayout2 != null) {
                                    missingId = R.id.reason;
                                    TextInputEditText textInputEditText3 = (TextInputEditText) PasswordPolicy.findChildViewById(dialogView, R.id.reason);
                                    if (textInputEditText3 != null) {
                                        missingId = R.id.reasonLayout;
                                        // If any of the four views is absent, control falls
                                        // through to the throw below, naming the resource of the
                                        // view that was not found.
                                        if ((TextInputLayout) PasswordPolicy.findChildViewById(dialogView, R.id.reasonLayout) != null) {
                                            LinearLayout linearLayout = (LinearLayout) dialogView;
                                            TextHelper binding = new TextHelper(linearLayout, textInputEditText2, textInputLayout2, textInputEditText3);
                                            // An existing order discount and reason are prefilled;
                                            // a discount of zero leaves the amount field empty.
                                            long j = cart.orderDiscount;
                                            if (j > 0) {
                                                textInputEditText2.setText(CommonUtils.formatDecimal(posFragment3.currencyFormatter.columns, j));
                                            }
                                            String str = cart.discountReason;
                                            if (str != null) {
                                                textInputEditText3.setText(str);
                                            }
                                            Object[] objArr = new Object[2];
                                            ReceiptBuilder receiptBuilder = posFragment3.currencyFormatter;
                                            // The helper text shows the snapshot's changeDue
                                            // formatted as money, followed by the shift's discount
                                            // limit.
                                            objArr[0] = ErrorMessages.formatAmount(cartSnapshot.changeDue, receiptBuilder.columns, receiptBuilder);
                                            objArr[1] = Integer.valueOf(i3);
                                            textInputLayout2.setHelperText(posFragment3.getString(R.string.pos_discount_limit_help, objArr));
                                            AlertDialogBuilder builder4 = new AlertDialogBuilder(posFragment3.requireContext());
                                            builder4.setTitle(R.string.pos_discount);
                                            ((AlertParams) builder4.params).view = linearLayout;
                                            builder4.setNegativeButton(R.string.action_cancel, null);
                                            // A null listener is given here and replaced after
                                            // show(). getButton(DialogInterface.BUTTON_POSITIVE) only
                                            // exists once the dialog is shown.
                                            builder4.setPositiveButton(R.string.action_save, null);
                                            AlertDialog discountDialog = builder4.show();
                                            discountDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DiscountConfirmListener(posFragment3, binding, cartSnapshot, discountDialog));
                                            return;
                                        }
                                    }
                                }
                            }
                            String resourceName = dialogView.getResources().getResourceName(missingId);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                        posFragment3.showSnackbar(posFragment3.getString(R.string.pos_discount_none));
                    }
                }
                break;
            case 5:
                // Shown where PosFragment listens for "customer_picked": its parent fragment manager.
                new CustomerPickerDialog().show(this.fragment.getParentFragmentManager(), "customer_picker");
                break;
            case 6:
                // Case 6 queues SaleActionRunnable kind 4 with no argument on the view model's
                // executor.
                PosViewModel posViewModel = this.fragment.viewModel;
                posViewModel.executor.execute(new SaleActionRunnable(posViewModel, null, 4));
                break;
            case 7:
                PosFragment posFragment4 = this.fragment;
                CartSnapshot cartSnapshot2 = posFragment4.cartState;
                // The tag check stops a second PaymentSheet when the button is tapped while one is
                // showing; a missing or empty cart opens nothing.
                if (cartSnapshot2 != null && !cartSnapshot2.cart.isEmpty() && posFragment4.getChildFragmentManager().findFragmentByTag("payment") == null) {
                    new PaymentSheet().show(posFragment4.getChildFragmentManager(), "payment");
                }
                break;
            default:
                PosFragment posFragment5 = this.fragment;
                // Flips the flag and redraws the panel, so each press alternates between shown and
                // hidden.
                posFragment5.cartVisible = !posFragment5.cartVisible;
                posFragment5.updateCartVisibility();
                break;
        }
    }
}
