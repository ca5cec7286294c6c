package fab;

import android.view.ViewGroup;

/**
 * The size of an extended floating action button in one of its states (material's
 * ExtendedFloatingActionButton.Size, which is not public): width and height as the layout params
 * ask for them, and the minimum sizes of the button.
 */
public interface FabSizeSpec {
    int resolveWidth();

    int resolveHeight();

    int getMinWidth();

    int getMinHeight();

    ViewGroup.LayoutParams createLayoutParams();
}
