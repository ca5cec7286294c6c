/*
 * Shows a read-only receipt preview built from arguments stored by newInstance. f0 reads them
 * back, puts the receipt in monospace, selectable text inside horizontal and vertical scroll
 * views, and adds a print button only when a print label was given. That button's
 * ChoiceDialogListener receives the same argument bundle, so it can pass kind and id on.
 */
package app.dispatch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.parcel.u_2;
import app.ui.handlers.ChoiceDialogListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.taldavo.android.R;

/**
 * Shows a receipt's text as it will print. With a print label the dialog offers a print button,
 * which posts "receipt_print" {kind, id} to the parent fragment manager.
 */
public final class ReceiptPreviewDialog extends u_2 {

    public static ReceiptPreviewDialog newInstance(String title, String receipt, String printLabel,
                                                   String kind, String id) {
        // All five values live in the argument bundle, so they survive the dialog being recreated,
        // and a null printLabel stays null and later hides the print button.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("receipt", receipt);
        args.putString("printLabel", printLabel);
        args.putString("kind", kind);
        args.putString("id", id);
        ReceiptPreviewDialog dialog = new ReceiptPreviewDialog();
        dialog.Z(args);
        return dialog;
    }

    public final FragmentManager parentFragmentManager() {
        return getParentFragmentManager();
    }

    @Override
    public final Dialog f0(Bundle savedInstanceState) {
        Bundle args = T();
        Context context = U();
        // 16 dp converted to pixels with the screen density: a density of 2.0 gives 32 px of
        // padding on each side.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setTypeface(Typeface.MONOSPACE);
        text.setTextIsSelectable(true);
        text.setText(args.getString("receipt"));
        text.setPadding(padding, padding, padding, padding);
        // Receipt lines keep their width: the text scrolls sideways instead of wrapping.
        HorizontalScrollView wide = new HorizontalScrollView(context);
        wide.addView(text);
        // The vertical scroll wraps the horizontal one, so a long receipt scrolls both ways within
        // the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(wide);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle(args.getString("title"));
        builder.setView(scroll);
        String printLabel = args.getString("printLabel");
        if (printLabel != null) {
            builder.setPositiveButton(printLabel, new ChoiceDialogListener(this, args, 4));
        }
        // The cancel button is always shown, and with a null listener it only closes the dialog.
        builder.setNegativeButton(R.string.action_cancel, null);
        return builder.create();
    }
}
