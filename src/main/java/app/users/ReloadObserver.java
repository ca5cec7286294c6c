/*
 * Observer that, for each value it receives, queues a BackgroundTask for the roles view model and
 * container on the container's IO executor; the value itself is ignored.
 */
package app.users;

import androidx.annotation.NonNull;

import core.AppContainer;
import app.ui.handlers.BackgroundTask;

import java.util.concurrent.ExecutorService;

public final class ReloadObserver implements androidx.lifecycle.g0_2 {
    public final int mode;

    public final RolesViewModel viewModel;
    public final AppContainer container;

    public ReloadObserver(@NonNull RolesViewModel viewModel,
                    @NonNull AppContainer container,
                    int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.container = container;
    }

    @Override
    public final void b(Object result) {
        // Every mode value, 0 or any other, reaches the same branch, so mode does not change what
        // is run.
        switch(mode) {
        case 0:
        default:
            ((ExecutorService) container.executors.io).execute(
                    new BackgroundTask(22, viewModel, container));
            return;
        }
    }
}
