/*
 * Runs once an AlertDialog is shown and, by kind, replaces the handler of its positive button with
 * a ClickHandler. That handler gets the owning dialog or fragment and the button itself, using
 * handler kinds 8, 11, 12 and 18. The wait for onShow is needed because getButton only returns the
 * button once the dialog is shown.
 */
package app.sales;

import android.content.DialogInterface;
import android.view.View;

import app.customers.CustomerEditDialog;
import app.ui.handlers.ClickHandler;
import app.parcel.u_2;
import androidx.appcompat.app.AlertDialog;
import stock.StockAdjustFragment;
import ui.ChangePasswordDialog;

/** Replaces a dialog's positive button handler once the dialog is shown, so it can stay open. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final u_2 owner;
    public final AlertDialog dialog;
    public final int kind;

    /**
     * owner must match the kind: ManagerApprovalDialog for 0, ChangePasswordDialog for 1,
     * StockAdjustFragment for 2 and CustomerEditDialog otherwise. Anything else makes onShow throw
     * ClassCastException.
     */
    public DialogShowListener(u_2 baseDialog, AlertDialog dialogC, int dialogKind) {
        owner = baseDialog;
        dialog = dialogC;
        kind = dialogKind;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        switch (kind) {
            case 0: {
                ManagerApprovalDialog approval = (ManagerApprovalDialog) owner;
                View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new ClickHandler(8, approval, button));
                break;
            }
            case 1: {
                ChangePasswordDialog changePassword = (ChangePasswordDialog) owner;
                View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new ClickHandler(11, changePassword, button));
                break;
            }
            case 2: {
                StockAdjustFragment stockAdjust = (StockAdjustFragment) owner;
                View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new ClickHandler(12, stockAdjust, button));
                break;
            }
            default: {
                CustomerEditDialog customerEdit = (CustomerEditDialog) owner;
                // When canEdit is false the default handler stays, so the positive button closes
                // the dialog as usual.
                if (customerEdit.canEdit) {
                    View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new ClickHandler(18, customerEdit, button));
                }
            }
        }
    }
}
