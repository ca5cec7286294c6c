package r3;

import android.view.ViewGroup;

/**
 * material's ExtendedFloatingActionButton.Size under its R8 names, the same interface as
 * fab.FabSizeSpec: c height, d padding start, e padding end, f width, i layout params.
 */
public interface g_2 extends fab.FabSizeSpec {
    int c();

    int d();

    int e();

    int f();

    ViewGroup.LayoutParams i();

    @Override
    default int resolveHeight() {
        return c();
    }

    @Override
    default int getMinWidth() {
        return d();
    }

    @Override
    default int getMinHeight() {
        return e();
    }

    @Override
    default int resolveWidth() {
        return f();
    }

    @Override
    default ViewGroup.LayoutParams createLayoutParams() {
        return i();
    }
}
