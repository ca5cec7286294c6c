/*
 * Holds the views of the sync screen as public final fields for the screen code to set directly.
 * The constructor stores each view it receives and does nothing else. Several fields take their
 * view from a parameter with a different name, so the parameter order, not the field names, fixes
 * which view each field holds.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding of fragment_sync. The counts row: blocked uploads (countConflicts), failed,
 * orders and products waiting, and entries waiting on another upload (countWaiting).
 */
public final class SyncFragmentBinding {
    public final NestedScrollView root;
    public final TextView syncedCountView;
    public final TextView failedCountView;
    public final TextView pendingCountView;
    public final TextView problemCountView;
    public final TextView queuedCountView;
    public final MaterialButton fullResync;
    public final TextView lastSync;
    public final RecyclerView problems;
    public final TextView noProblemsView;
    public final CircularProgressIndicator progress;
    public final MaterialButton retryFailed;
    public final TextView stateDetail;
    public final ImageView stateIcon;
    public final TextView stateTitle;
    public final MaterialButton syncNow;

    public SyncFragmentBinding(NestedScrollView root, TextView countConflicts, TextView countFailed,
            TextView countOrders, TextView countProducts, TextView countWaiting, MaterialButton fullResync,
            TextView lastSync, RecyclerView problems, TextView problemsEmpty, CircularProgressIndicator progress,
            MaterialButton retryFailed, TextView stateDetail, ImageView stateIcon, TextView stateTitle,
            MaterialButton syncNow) {
        this.root = root;
        // The count fields take their views by position: syncedCountView gets countConflicts,
        // failedCountView gets countFailed, pendingCountView gets countOrders, problemCountView
        // gets countProducts and queuedCountView gets countWaiting.
        this.syncedCountView = countConflicts;
        this.failedCountView = countFailed;
        this.pendingCountView = countOrders;
        this.problemCountView = countProducts;
        this.queuedCountView = countWaiting;
        this.fullResync = fullResync;
        this.lastSync = lastSync;
        this.problems = problems;
        // noProblemsView is the view passed as problemsEmpty.
        this.noProblemsView = problemsEmpty;
        this.progress = progress;
        this.retryFailed = retryFailed;
        this.stateDetail = stateDetail;
        this.stateIcon = stateIcon;
        this.stateTitle = stateTitle;
        this.syncNow = syncNow;
    }
}
