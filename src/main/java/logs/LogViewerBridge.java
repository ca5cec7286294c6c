/*
 * Holds one LogViewerFragment and maps a() to its applyFilter() and b() to its refresh(), so the
 * fragment can be registered for both interfaces.
 */
package logs;

import com.taldavo.android.ui.logs.LogViewerFragment;

import h2.j_2;

import m3.i;

/** Forwards both listener callbacks to the log viewer fragment. */
public final class LogViewerBridge implements i, j_2 {

    public final LogViewerFragment fragment;

    public LogViewerBridge(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.applyFilter();
    }

    @Override
    public void b() {
        fragment.refresh();
    }
}
