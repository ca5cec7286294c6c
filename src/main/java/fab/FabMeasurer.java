package fab;

import android.view.View;

/**
 * The wrap-content size of an extended floating action button: what the view measured, its
 * shrunk padding swapped for its extended padding.
 */
public class FabMeasurer {
    public final View view;

    public FabMeasurer(View view) {
        this.view = view;
    }

    public int measureWidth() {
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) view;
        return fab.getMeasuredWidth() - fab.collapsedPadding() * 2 + fab.W + fab.V;
    }
}
