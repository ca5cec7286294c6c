/*
 * Builds the product details dialog and starts loading its content in the background. The dialog
 * is created with a blank title, a text view for the body, and close, edit and stock-adjust
 * buttons; a show listener is attached, and an ActionRunnable is queued on the I/O executor with
 * the product id. canEdit and canAdjustStock are set later, by the code that fills the dialog, and
 * decide whether the edit and adjust buttons show.
 */
package app.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import app.parcel.BaseDialogOwner;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;

import core.AppContainer;
import androidx.appcompat.app.AlertDialog;
import app.dialog.AlertParams;
import app.dialog.AlertDialogBuilder;

import java.util.concurrent.ExecutorService;

public class ProductDetailsDialog extends BaseDialogOwner {

    public boolean canEdit;
    public boolean canAdjustStock;

    @Override
    public final Dialog onCreateDialog(Bundle saved) {
        Context context = requireContext();
        AppContainer container = ((PosApp) context.getApplicationContext()).components;
        // A missing productId argument falls back to the empty string instead of failing.
        String productId = requireArguments().getString("productId", "");
        // Inflated with no parent, since the dialog itself hosts the view.
        TextView message = (TextView) requireActivity().getLayoutInflater().inflate(
                R.layout.view_dialog_text, null, false);
        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext());
        AlertParams params = (AlertParams) builder.params;
        // Placeholder title; the product name is set once it has been loaded.
        params.title = " ";
        params.view = message;
        // Null listeners keep the default close-on-click for each button; the edit and adjust
        // buttons get their own listeners once the product has loaded.
        builder.setPositiveButton(R.string.product_details_close, null);
        builder.setNeutralButton(R.string.product_details_edit, null);
        builder.setNegativeButton(R.string.stock_adjust_action, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, productId));
        ((ExecutorService) container.executors.ioExecutor).execute(new ActionRunnable(this, container, productId,
                dialog, message, 0));
        return dialog;
    }
}
