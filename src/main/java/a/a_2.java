package a;

import androidx.appcompat.app.ActionBar;

/**
 * androidx ActionBar under its R8 name, around the real action bar of the AppCompat delegate:
 * O onDestroy.
 */
public class a_2 {
    public ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** onDestroy: the delegate destroys the real bar when another replaces it; this one lets go. */
    public void O() {
        bar = null;
    }
}
