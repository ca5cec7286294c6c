/*
 * Callable that runs retryBlockedSync on the manager for one entry and session. It stores the
 * boolean outcome in resultHolder[0] before also returning it boxed, so a caller can read either
 * the slot or the returned value.
 */
package app.sync2;

import app.auth.UserSession;

import app.db.query.SyncActionHelper;

import java.util.concurrent.Callable;

public final class SyncCallTask implements Callable {
    public final String entryId;
    public final UserSession request;
    public final SyncActionHelper manager;
    public final boolean[] resultHolder;

    public SyncCallTask(SyncActionHelper manager, boolean[] resultHolder, String entryId, UserSession request) {
        this.manager = manager;
        this.resultHolder = resultHolder;
        this.entryId = entryId;
        this.request = request;
    }

    @Override
    public final Object call() {
        boolean retryBlockedSync = this.manager.retryBlockedSync(this.entryId, this.request);
        this.resultHolder[0] = retryBlockedSync;
        return Boolean.valueOf(retryBlockedSync);
    }
}
