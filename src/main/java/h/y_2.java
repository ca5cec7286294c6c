package h;

import androidx.appcompat.app.ActionBar;

/**
 * androidx AppCompatWindowCallback under its R8 name, of the delegate d0_2: h is the action bar
 * whose menu the window hands on to (setActionBarCallback).
 */
public final class y_2 {
    public final d0_2 delegate;
    public ActionBar h;

    public y_2(d0_2 delegate) {
        this.delegate = delegate;
    }
}
