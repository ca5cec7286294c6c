/*
 * Chainable dialog builder over AlertDialogBuilder. n and h write the title and message straight
 * into the params object held in h_3. The button and item setters go through the inherited
 * setters. b only creates the dialog, while f creates and shows it.
 */
package o3;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;
import h.d_2;

/**
 * MaterialAlertDialogBuilder under its R8 member names (n title, h message, k positive,
 * i negative, j neutral, g items, m single-choice items, b create, f show); h_3 holds the params.
 */
public final class b_2 extends AlertDialogBuilder {
    public final Object h_3;

    public b_2(Context context) {
        super(context, new d_2());
        // Keeps the base class's params in h_3. n and h cast it to d_2, so anything other than a
        // d_2 there makes them throw ClassCastException.
        h_3 = params;
    }

    /**
     * The title is resolved with the builder's context and stored in the params field directly
     * rather than through an inherited setter. h handles the message the same way.
     */
    public final b_2 n(int titleId) {
        ((d_2) h_3).e = context.getText(titleId);
        return this;
    }

    public final b_2 h(int messageId) {
        ((d_2) h_3).g = context.getText(messageId);
        return this;
    }

    public final b_2 k(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    public final b_2 i(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }

    public final b_2 j(int textId, DialogInterface.OnClickListener listener) {
        setNeutralButton(textId, listener);
        return this;
    }

    public final b_2 g(CharSequence[] items, DialogInterface.OnClickListener listener) {
        setItems(items, listener);
        return this;
    }

    /**
     * checkedItem and the listener pass through unchanged to the inherited single-choice setter.
     */
    public final b_2 m(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    public final AlertDialog b() {
        return create();
    }

    public final AlertDialog f() {
        return show();
    }
}
