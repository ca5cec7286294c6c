/*
 * Wires dialog buttons when an AlertDialog is shown, because getButton can return null before
 * then. Mode 0 sets up the edit and stock buttons of the product details dialog. Mode 1 takes over
 * the password dialog's positive button. Any other mode disables a confirm button and attaches a
 * text watcher to it.
 */
package app.ui.product;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;

import app.users.BooleanTask;

import app.db.query.UserPasswordDialogBinding;
import androidx.appcompat.app.AlertDialog;
import app.store.PreferenceStore;
import app.sales.DeferredClickListener;
import backup.ui.ConfirmTextWatcher;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final Object target;
    public final AlertDialog dialog;
    public final Object arg;

    /**
     * Mode 0 constructor. The string is the product id that both button listeners receive.
     */
    public DialogShowListener(ProductDetailsDialog productDetailsDialog, AlertDialog appDialog, String str) {
        this.mode = 0;
        this.target = productDetailsDialog;
        this.dialog = appDialog;
        this.arg = str;
    }

    // Dialog button ids: -3 neutral, -2 negative, -1 positive.
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                ProductDetailsDialog productDetailsDialog = (ProductDetailsDialog) this.target;
                String productId = (String) this.arg;
                AlertDialog appDialog = this.dialog;
                // The edit (neutral) and stock (negative) buttons are each null-checked. They are
                // set to 0 (VISIBLE) or 8 (GONE) from the fragment's permission flags, and get a
                // ProductClickListener with mode 1 for edit and 0 for stock.
                View editButton = appDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (editButton != null) {
                    editButton.setVisibility(productDetailsDialog.canEdit ? 0 : 8);
                    editButton.setOnClickListener(new ProductClickListener(productDetailsDialog, appDialog, productId, 1));
                }
                View stockButton = appDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (stockButton != null) {
                    stockButton.setVisibility(productDetailsDialog.canAdjustStock ? 0 : 8);
                    stockButton.setOnClickListener(new ProductClickListener(productDetailsDialog, appDialog, productId, 0));
                    return;
                }
                return;
            case 1:
                UserPasswordDialogBinding userPasswordDialogBinding = (UserPasswordDialogBinding) this.target;
                BooleanTask productLoadTask = (BooleanTask) this.arg;
                AlertDialog passwordDialog = this.dialog;
                // A listener set on the button after show replaces the default one that dismisses
                // the dialog, so the dialog stays open until DeferredClickListener acts.
                passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DeferredClickListener(userPasswordDialogBinding, productLoadTask, passwordDialog, 1));
                return;
            default:
                PreferenceStore preferenceStore = (PreferenceStore) this.target;
                String confirmText = (String) this.arg;
                final Button confirmButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The confirm button starts disabled. ConfirmTextWatcher, attached to the store's
                // input field, is given the button and the expected text.
                confirmButton.setEnabled(false);
                ((TextInputEditText) preferenceStore.input).addTextChangedListener(new ConfirmTextWatcher(confirmButton, confirmText));
                return;
        }
    }

    /**
     * Generic constructor: the dialog comes first and the mode last.
     */
    public DialogShowListener(AlertDialog appDialog, Object obj, Object obj2, int i) {
        this.mode = i;
        this.dialog = appDialog;
        this.target = obj;
        this.arg = obj2;
    }
}
