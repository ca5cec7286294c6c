/*
 * Collects a dialog's settings in plain public fields and copies them onto a
 * MaterialAlertDialogBuilder in apply. Each field left at its default (zero icon, null text, view,
 * listener or items) is skipped, so only what callers set reaches the builder, while cancelable is
 * always passed and starts as true.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * What an AlertDialogBuilder has been given (appcompat's AlertController.AlertParams): the
 * callers set view, title and message here directly.
 */
public class AlertParams {
    /**
     * Zero means no icon, because apply only sends a nonzero resource id.
     */
    public int icon;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    /** Set for a single-choice list: the items show as radio buttons with checkedItem picked. */
    public boolean singleChoice;
    /**
     * With -1 no row is checked when the single-choice list opens.
     */
    public int checkedItem = -1;

    /** Hands everything on to the real builder. */
    public void apply(MaterialAlertDialogBuilder builder) {
        if (icon != 0) {
            builder.setIcon(icon);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        // Passed even when unchanged, so this field always replaces the builder's own default.
        builder.setCancelable(cancelable);
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        // A button is added only when its text is set, and its listener may be null.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        // Items without singleChoice become a plain list, and singleChoice without items adds
        // nothing.
        if (items != null && singleChoice) {
            builder.setSingleChoiceItems(items, checkedItem, itemsListener);
        } else if (items != null) {
            builder.setItems(items, itemsListener);
        }
    }
}
