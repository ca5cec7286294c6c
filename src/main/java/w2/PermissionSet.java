package w2;

import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;

/**
 * View binding of activity_main: the root, the connectivity and sync chip in the app bar and the
 * toolbar.
 */
public final class PermissionSet {
    public final LinearLayout root;
    public final Chip connectivityChip;
    public final MaterialToolbar toolbar;

    public PermissionSet(LinearLayout root, Chip connectivityChip, MaterialToolbar toolbar) {
        this.root = root;
        this.connectivityChip = connectivityChip;
        this.toolbar = toolbar;
    }
}
