/*
 * Wraps a row binding, handing its lock view, cast to LinearLayout, to the superclass constructor.
 */
package logs;

import android.widget.LinearLayout;

import app.db.query.SnackbarManager;

import r1.n1_2;

public final class LogLineHolder extends n1_2 {
    public final SnackbarManager binding;

    public LogLineHolder(SnackbarManager binding) {
        super((LinearLayout) binding.lock);
        this.binding = binding;
    }
}
