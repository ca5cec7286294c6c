/*
 * Handles the confirm button of two different dialogs, chosen by which constructor built the
 * listener. Mode 0 reads a quantity and an optional amount from a POS line dialog and queues
 * DiscountTask work on the fragment's view model executor. Any other mode checks a password, and
 * optionally its confirmation, then hands the characters to a callback. Both constructors store
 * their arguments in the same untyped fields, which onClick casts back according to mode. On an
 * input error the matching TextInputLayout shows a message and the dialog stays open; only success
 * dismisses it.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.ui.pos.PosFragment;

import common.ActionColors;

import app.db.query.FragmentStore;
import app.db.query.SnackbarManager;
import app.sales2.LineItem;
import app.text.BackupText;
import app.util.CommonUtils;

import java.util.Arrays;
import java.util.function.Consumer;

public final class ConfirmClickListener implements View.OnClickListener {

   /**
    * Holds the PosFragment in mode 0 and the FragmentStore in mode 1. payload and extra also
    * change type with mode, so any new mode must cast them to match its constructor.
    */
   @SuppressWarnings("unchecked") public final Object target;
   /**
    * In mode 0 this says whether the amount field is shown and parsed; in mode 1 it says whether
    * the confirmation field must match.
    */
   public final boolean validate;
   public final int mode;
   @SuppressWarnings("unchecked") public final Object extra;
   public final androidx.appcompat.app.AlertDialog dialog;
   @SuppressWarnings("unchecked") public final Object payload;

   public ConfirmClickListener(PosFragment fragment, SnackbarManager binding,
                        boolean showAmountField, LineItem item, androidx.appcompat.app.AlertDialog dialog) {
      this.mode = 0;
      this.target = fragment;
      this.payload = binding;
      this.validate = showAmountField;
      this.extra = item;
      this.dialog = dialog;
   }

   public ConfirmClickListener(Context context, FragmentStore binding, androidx.appcompat.app.AlertDialog dialog,
                        Consumer<char[]> callback, boolean requireConfirm) {
      this.mode = 1;
      this.target = binding;
      this.validate = requireConfirm;
      this.payload = context;
      this.dialog = dialog;
      this.extra = callback;
   }

   @Override
   @SuppressWarnings("unchecked")
   public final void onClick(View v) {
      switch (mode) {
         case 0 -> {
            PosFragment fragment = (PosFragment) target;
            SnackbarManager binding = (SnackbarManager) payload;
            boolean showAmountField = validate;
            LineItem item = (LineItem) extra;

            long quantity;
            try {
               // Any text that is not a whole number, including an empty field, lands in the
               // catch; negative numbers parse and go on.
               quantity = Long.parseLong(PosFragment.getTrimmedText((TextInputEditText) binding.current));
            } catch (NumberFormatException e) {
               ((TextInputLayout) binding.next).setError(fragment.t(R.string.pos_quantity));
               return;
            }

            // When the amount field is hidden the amount is zero. Otherwise parseAmount gets the
            // currency scale and unitPrice × max(1, quantity), so a quantity of 0 still counts one
            // unit, e.g. 250 × max(1, 0) = 250. A null result means the text was rejected.
            Long discountAmount = showAmountField
               ? CommonUtils.parseAmount(((TextInputEditText) binding.lock).getText(), fragment.currencyFormatter.columns,
               item.unitPrice * Math.max(1, quantity))
               : Long.valueOf(0L);
            if (discountAmount == null) {
               ((TextInputLayout) binding.handler).setError(fragment.t(R.string.pos_invalid_amount));
               return;
            }

            PosViewModel vm = fragment.viewModel;
            // Once input passes, the quantity task is queued. A second task carrying the amount is
            // queued only when the field is shown and the value differs from the line's current
            // discount, so an unchanged amount adds no work.
            vm.executor.execute(new DiscountTask(vm, quantity, item.variantId, 0));
            if (showAmountField && discountAmount != item.discount) {
               vm = fragment.viewModel;
               vm.executor.execute(new DiscountTask(vm, item.variantId, discountAmount));
            }
            dialog.dismiss();
         }
         default -> {
            FragmentStore pb = (FragmentStore) target;
            Context context = (Context) payload;
            boolean verifyMode = validate;
            Consumer<char[]> callback = (Consumer<char[]>) extra;

            TextInputEditText confirmField = (TextInputEditText) pb.active;
            TextInputEditText pwdField = (TextInputEditText) pb.savedStates;
            TextInputLayout pwdLayout = (TextInputLayout) pb.fragmentAnimator;
            TextInputLayout confirmLayout = (TextInputLayout) pb.activeMap;

            // Errors from an earlier press are cleared first, so only the current problems show.
            pwdLayout.setError(null);
            confirmLayout.setError(null);

            // pass is read from pwdField, and in verify mode it is compared with the text of
            // confirmField.
            char[] pass = CommonUtils.getTextChars(pwdField);

            if (verifyMode) {
               char[] confirm = CommonUtils.getTextChars(confirmField);
               boolean match = Arrays.equals(pass, confirm);
               // The confirmation copy is wiped as soon as it has been compared. pass is wiped on
               // each failure path, but on success it goes to the callback unwiped, so the
               // callback takes over the array.
               Arrays.fill(confirm, '\0');
               // Length is checked before the match, so a short password reports the length error
               // even when the two fields also differ.
               if (pass.length < BackupText.MIN_PASSWORD) {
                  Arrays.fill(pass, '\0');
                  pwdLayout.setError(context.getString(R.string.backup_password_short, ActionColors.minLengthLabel(context)));
                  return;
               }
               if (!match) {
                  Arrays.fill(pass, '\0');
                  confirmLayout.setError(context.getString(R.string.backup_password_mismatch));
                  return;
               }
            } else {
               // Without verification only an empty password is refused; any length of one or more
               // is accepted.
               if (pass.length == 0) {
                  pwdLayout.setError(context.getString(R.string.backup_error_password));
                  return;
               }
            }

            // The fields are emptied before the dialog closes and before the callback runs.
            CommonUtils.clearTexts(pwdField, confirmField);
            dialog.dismiss();
            callback.accept(pass);
         }
      }
   }
}
