package l;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

/** appcompat's SupportActionModeWrapper; b is the wrapped support ActionMode. */
public class e extends SupportActionModeWrapper {

    public final ActionMode b;

    public e(Context context, ActionMode mode) {
        super(context, mode);
        this.b = mode;
    }
}
