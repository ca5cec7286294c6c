package r3;

import android.view.View;

/** material's wrap-content Size of the ExtendedFloatingActionButton under its R8 names (fab.FabMeasurer): h the button, f its width. */
public final class c_2 extends fab.FabMeasurer {
    public final View h;

    public c_2(fab.ExtendedFloatingActionButton button) {
        super(button);
        this.h = button;
    }

    public int f() {
        return measureWidth();
    }
}
