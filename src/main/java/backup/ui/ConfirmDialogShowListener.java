/*
 * Once the dialog is shown, attaches a ConfirmClickListener to its positive button. The listener
 * receives the context, store, consumer and close flag given at construction.
 */
package backup.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.ui.handlers.ConfirmClickListener;

import java.util.function.Consumer;

import app.db.query.FragmentStore;

public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener {
    public final Context context;
    public final FragmentStore config;
    public final AlertDialog dialog;
    public final Consumer onDone;
    public final boolean closeAfter;

    public ConfirmDialogShowListener(
            Context context,
            FragmentStore config,
            AlertDialog dialog,
            Consumer onDone,
            boolean closeAfter) {
        this.dialog = dialog;
        this.config = config;
        this.closeAfter = closeAfter;
        this.context = context;
        this.onDone = onDone;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button is looked up only in onShow, because AlertDialog.getButton returns null
        // before the dialog is shown. Replacing the click listener also bypasses the default
        // handler that dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new ConfirmClickListener(context, config, dialog, onDone, closeAfter));
    }
}
