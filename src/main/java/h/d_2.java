package h;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.AlertParams;

/**
 * AlertController.AlertParams under its R8 field names, as o3.b_2's callers fill it:
 * c icon, e title, g message, t view, n cancelable.
 */
public final class d_2 extends AlertParams {
    public int c;
    public CharSequence e;
    public CharSequence g;
    public View t;
    public boolean n = true;

    @Override
    public void apply(MaterialAlertDialogBuilder builder) {
        if (c != 0) {
            icon = c;
        }
        if (e != null) {
            title = e;
        }
        if (g != null) {
            message = g;
        }
        if (t != null) {
            view = t;
        }
        cancelable = n;
        super.apply(builder);
    }
}
