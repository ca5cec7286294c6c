/*
 * Wires dialog buttons once a dialog is shown, with which choosing the owner: 0 treats owner as a
 * RoleEditorDialog, any other value as a CustomerPickerDialog. Setting a button's listener
 * directly replaces the handler AlertDialog installs, so these clicks no longer close the dialog
 * by themselves.
 */
package app.users;

import android.content.DialogInterface;
import android.view.View;

import app.customers.CustomerPickerDialog;
import app.ui.handlers.ActionClickListener;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int which;
    public final app.parcel.u_2 owner;
    public final boolean flag;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogShowListener(app.parcel.u_2 owner,boolean z,androidx.appcompat.app.AlertDialog alertDialog,int i){
        this.which=i;
        this.owner=owner;
        this.flag=z;
        this.dialog=alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (which) {
            case 0:
                RoleEditorDialog roleEditorDialog = (RoleEditorDialog) this.owner;
                // When flag is false the positive button saves through RoleDialogClickListener
                // case 0 and the neutral button, if the dialog has one, opens the delete
                // confirmation of case 1; when flag is true no handlers are set.
                if (!this.flag) {
                    androidx.appcompat.app.AlertDialog alertDialog = this.dialog;
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RoleDialogClickListener(roleEditorDialog,0));
                    View neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (neutralButton != null) {
                        neutralButton.setOnClickListener(new RoleDialogClickListener(roleEditorDialog,1));
                    }
                }
                break;
            default:
                CustomerPickerDialog customerPickerDialog = (CustomerPickerDialog) this.owner;
                // The neutral button is wired only when flag is true, and getButton's result is
                // used without a null check, so such dialogs need a neutral button.
                if (this.flag) {
                    this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new ActionClickListener(13, customerPickerDialog));
                }
                break;
        }
    }
}
