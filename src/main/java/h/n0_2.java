package h;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * androidx ToolbarActionBar under its R8 name: the toolbar goes to the real delegate
 * (setSupportActionBar), which builds the real toolbar action bar; h is that bar, the menu
 * callback the window callback is given.
 */
public final class n0_2 extends a.a_2 {
    public final Toolbar toolbar;
    public final ActionBar h;

    public n0_2(Toolbar toolbar, CharSequence title, y_2 callback) {
        super(null);
        this.toolbar = toolbar;
        callback.delegate.delegate.setSupportActionBar(toolbar);
        bar = callback.delegate.delegate.getSupportActionBar();
        if (bar != null) {
            bar.setWindowTitle(title);
        }
        h = bar;
    }
}
