/*
 * Holds one of two unrelated sets of values, chosen by which constructor runs: the views of the
 * restore-confirm dialog, or the chip group that a chip's checked-state change is handed to. The
 * kind field records which set was filled, and every field of the other set stays null.
 */
package app.store;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Merged holder. Kind 0: the restore-confirm dialog's views (dialog_restore_confirm; {@code input}
 * is where the confirm word is typed). Kind 1: a chip's checked-state delegate, which hands the
 * change to its chip {@code group}.
 */
public class PreferenceStore {

    /**
     * Set to 0 by the view constructor and 1 by the group constructor; check it before reading any
     * other field, because that field is null for the other kind.
     */
    public final int kind;
    public final NestedScrollView root;
    public final TextView backupText;
    public final TextView backupUnsynced;
    public final TextView currentText;
    public final TextView currentUnsynced;
    /**
     * Declared as a plain View although the constructor only accepts a TextInputEditText, so code
     * that needs the text field's methods has to cast it.
     */
    public final View input;
    public final TextInputLayout inputLayout;
    public final Object group;

    public PreferenceStore(NestedScrollView root, TextView backupText, TextView backupUnsynced,
            TextView currentText, TextView currentUnsynced, TextInputEditText input,
            TextInputLayout inputLayout) {
        this.kind = 0;
        this.root = root;
        this.backupText = backupText;
        this.backupUnsynced = backupUnsynced;
        this.currentText = currentText;
        this.currentUnsynced = currentUnsynced;
        this.input = input;
        this.inputLayout = inputLayout;
        this.group = null;
    }

    /**
     * Kind 1 sets only group.
     */
    public PreferenceStore(Object group) {
        this.kind = 1;
        this.root = null;
        this.backupText = null;
        this.backupUnsynced = null;
        this.currentText = null;
        this.currentUnsynced = null;
        this.input = null;
        this.inputLayout = null;
        this.group = group;
    }
}
