package app.dispatch;

import app.sync.SyncTask;
import app.sync.SyncViewModel;
import app.sync2.SyncManager;
import core.AppContainer;

/**
 * The sync screen's background work; kind 2 runs a sync pass (a full catalog pull when
 * {@code full}) and then rebuilds the screen's list of pending items.
 */
public final class FlagTask implements Runnable {

    public final SyncViewModel viewModel;
    public final boolean full;
    public final int kind;

    public FlagTask(SyncViewModel viewModel, boolean full, int kind) {
        this.viewModel = viewModel;
        this.full = full;
        this.kind = kind;
    }

    @Override
    public void run() {
        SyncManager syncManager = viewModel.getContainer().syncManager;
        AppContainer.requireNonNull(syncManager);
        // The pass publishes its progress and outcome through the manager's live data.
        syncManager.sync(false, full);
        new SyncTask(viewModel, 1).run();
    }
}
