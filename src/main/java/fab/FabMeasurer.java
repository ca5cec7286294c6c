package fab;

import android.view.View;

/** The wrap-content size of an extended floating action button: what the view measured. */
public final class FabMeasurer {
    public final View view;

    public FabMeasurer(View view) {
        this.view = view;
    }

    public int measureWidth() {
        return view.getMeasuredWidth();
    }
}
