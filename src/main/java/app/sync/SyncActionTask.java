/*
 * Carries out one user action on a sync problem, chosen by kind: 0 queues the record for another
 * upload, 1 resolves it with the server's existing record, and any other value stops the upload
 * while keeping the record on the till. Each branch checks the session's rights and runs its
 * database work inside one transaction. It then turns the outcome into a Result and reports it
 * through the view model as a message or a refusal. The retry and use-existing branches also ask
 * for an immediate sync once they succeed.
 */
package app.sync;

import androidx.lifecycle.t0_2;

import com.taldavo.android.R;
import com.taldavo.android.data.db.PosDatabase;

import app.db.query.AppStateHolder;
import app.db.query.SyncActionHelper;

import app.sync2.ConflictResolutionTask;
import app.sync2.SyncCallTask;

import storage.DatabaseHolder;

import core.AppContainer;

import app.auth.Permission;
import app.auth.UserSession;

import app.result.Result;

import app.log.AppLogger;

/**
 * Runs one action on a sync problem off the main thread. The kind tells which action.
 */
public final class SyncActionTask implements Runnable {

    /**
     * Selects the branch in run; only 0 and 1 have their own cases, and any other value falls to
     * the default branch that stops the upload.
     */
    public final int kind;
    public final SyncViewModel controller;
    /**
     * Identifies the queued record the action works on; the item click handler passes the
     * problem's local id here.
     */
    public final String key;

    public SyncActionTask(SyncViewModel controller, String key, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (kind) {
            default -> {
                // A person stops the upload; the record stays on the till
                SyncActionHelper actions = controller.container.syncActions;
                AppContainer.checkNotNull(actions);

                // Stopping an upload needs a signed-in session that is either admin or holds
                // MANAGE_BACKEND; a null session is refused before any of its fields is read.
                UserSession session = controller.getSession();
                Result result;
                if (session == null
                        || (!session.admin && !session.permissions.contains(Permission.MANAGE_BACKEND))) {
                    result = SyncActionHelper.failure("NOT_ALLOWED");
                } else {
                    // This one-slot array lets the task report an error code from inside the
                    // transaction; the slot stays null on success.
                    String[] error = {null};
                    DatabaseHolder database = (PosDatabase) actions.database;
                    // The final argument 1 is the only difference from the use-existing branch,
                    // which passes 0.
                    ConflictResolutionTask task = new ConflictResolutionTask(actions, key, error, session, 1);
                    database.runInTransaction(new t0_2(7, task));
                    String code = error[0];
                    if (code != null) {
                        result = SyncActionHelper.failure(code);
                    } else {
                        AppLogger.info("SyncActions", "Upload stopped by a person; record kept on the till");
                        result = Result.success(Boolean.TRUE);
                    }
                }
                // Unlike the other two branches, no sync is scheduled after a success here.
                if (result.isSuccess()) {
                    controller.showMessage(R.string.sync_problem_kept);
                } else {
                    controller.showRefusal((String) result.getError().message);
                }
            }
            case 1 -> {
                // Resolve the problem with the record that already exists on the server
                SyncActionHelper actions = controller.container.syncActions;
                AppContainer.checkNotNull(actions);
                UserSession session = controller.getSession();
                Result result;
                // Rights are checked by canResolve here, not by the inline admin or permission
                // test used when stopping an upload.
                if (!SyncActionHelper.canResolve(session)) {
                    result = SyncActionHelper.failure("NOT_ALLOWED");
                } else {
                    String[] error = {null};
                    DatabaseHolder database = (PosDatabase) actions.database;
                    ConflictResolutionTask task = new ConflictResolutionTask(actions, key, error, session, 0);
                    database.runInTransaction(new t0_2(7, task));
                    String code = error[0];
                    if (code != null) {
                        result = SyncActionHelper.failure(code);
                    } else {
                        result = Result.success(Boolean.TRUE);
                    }
                }
                if (result.isSuccess()) {
                    controller.showMessage(R.string.sync_problem_used_existing);

                    AppStateHolder appState = controller.container.appState;
                    AppContainer.checkNotNull(appState);
                    // A sync is requested right away after success; a refusal skips it.
                    appState.scheduleSyncNow();
                } else {
                    controller.showRefusal((String) result.getError().message);
                }
            }
            case 0 -> {
                // Queue the record to be uploaded again
                SyncActionHelper actions = controller.container.syncActions;
                AppContainer.checkNotNull(actions);
                UserSession user = controller.getSession();
                Result result;
                if (!SyncActionHelper.canResolve(user)) {
                    result = SyncActionHelper.failure("NOT_ALLOWED");
                } else {
                    // The task sets this flag when it finds the record under key; if it stays
                    // false, the action is refused with NOT_FOUND.
                    boolean[] found = {false};
                    DatabaseHolder database = (PosDatabase) actions.database;
                    SyncCallTask task = new SyncCallTask(actions, found, key, user);
                    database.runInTransaction(new t0_2(8, task));
                    if (found[0]) {
                        result = Result.success(Boolean.TRUE);
                    } else {
                        result = SyncActionHelper.failure("NOT_FOUND");
                    }
                }
                if (result.isSuccess()) {
                    controller.showMessage(R.string.sync_retry_queued);

                    AppStateHolder appState = controller.container.appState;
                    AppContainer.checkNotNull(appState);
                    appState.scheduleSyncNow();
                } else {
                    controller.showRefusal((String) result.getError().message);
                }
            }
        }
    }
}
