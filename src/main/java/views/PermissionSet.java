package views;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.ui.binding.StoreFormBinding;

/**
 * View binding of fragment_setup_store: the store form, the wizard intro (label) and the Save
 * button shown when the screen is opened on its own (action).
 */
public final class PermissionSet {
    public final ScrollView root;
    public final StoreFormBinding form;
    public final TextView label;
    public final MaterialButton action;

    public PermissionSet(ScrollView root, StoreFormBinding form, TextView label, MaterialButton action) {
        this.root = root;
        this.form = form;
        this.label = label;
        this.action = action;
    }
}
