/*
 * Collects dialog settings in a mutable parameter object and builds a Material dialog from them
 * only at create. Every setter writes into params and returns this, so calls can be chained.
 * create makes a new MaterialAlertDialogBuilder on each call and lets params copy themselves into
 * it. This means the same builder can produce several dialogs, and any later change to params
 * affects only the dialogs created after it.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Material's MaterialAlertDialogBuilder as the app calls it: it collects into params (which the
 * callers also fill directly) and create hands them to the real builder.
 */
public class AlertDialogBuilder {
    public final Context context;
    public final Object params;

    public AlertDialogBuilder(Context context) {
        this(context, new AlertParams());
    }

    /**
     * Lets a subclass supply its own AlertParams. params is typed Object, so every access goes
     * through the cast in p().
     */
    protected AlertDialogBuilder(Context context, AlertParams params) {
        this.context = context;
        this.params = params;
    }

    private AlertParams p() {
        return (AlertParams) params;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        // The resource text is looked up now, through the builder's context, not when the dialog
        // is created.
        p().title = context.getText(titleId);
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        p().title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        p().message = context.getText(messageId);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        p().message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        p().positiveText = text;
        p().positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder positiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(textId, listener);
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        p().negativeText = text;
        p().negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder negativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(textId, listener);
    }

    public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        p().neutralText = text;
        p().neutralListener = listener;
        return this;
    }

    /**
     * Leaves singleChoice and checkedItem untouched. After an earlier setSingleChoiceItems, the
     * dialog would still be built as single choice.
     */
    public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        p().items = items;
        p().itemsListener = listener;
        return this;
    }

    /**
     * checkedItem is stored exactly as passed, with no range check against the items array.
     */
    public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        p().items = items;
        p().itemsListener = listener;
        p().singleChoice = true;
        p().checkedItem = checkedItem;
        return this;
    }

    public AlertDialog create() {
        // A new Material builder on each call keeps earlier dialogs independent of this one. The
        // params are applied in full before create.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        p().apply(builder);
        return builder.create();
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
