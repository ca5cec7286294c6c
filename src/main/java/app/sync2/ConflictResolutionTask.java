/*
 * Runnable that settles one sync-queue entry, picked by entryId, in one of two ways chosen by
 * mode: 0 resolves a blocked conflict in favour of the server copy, and any other value cancels
 * the entry and its dependents while keeping local data. It reads the queue through the
 * PosDatabase in manager.primary and picks per-entity OutboxHandlers from the SyncUploader in
 * manager.secondary. It writes an audit entry through the AuditLogger in manager.tertiary. Paths
 * that stop early write a code into result[0], while a completed resolution leaves result[0]
 * untouched, so the caller must pass an array of at least one slot with its own starting value.
 */
package app.sync2;

import app.session.AuditLogger;

import app.auth.UserSession;

import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;

import app.db.query.SnackbarManager;
import app.db.query.SqlUpdateTask;
import app.db.query.StoreQuery;
import app.db.query.SyncActionHelper;

import model.SyncQueueRow;

import java.util.Iterator;
import java.util.List;

public final class ConflictResolutionTask implements Runnable {

    /**
     * Output slot. Only the failure codes NOT_FOUND and HAS_DEPENDENTS are ever written to it.
     */
    public final String[] result;
    public final String entryId;
    public final SyncActionHelper manager;
    public final UserSession request;
    /**
     * 0 selects the use-server branch, and every other value falls to the keep-local branch.
     */
    public final int mode;

    public ConflictResolutionTask(SyncActionHelper manager, String entryId, String[] result, UserSession request, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.entryId = entryId;
        this.result = result;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Resolve a blocked entry in favour of the server version.
                SyncActionHelper syncActionHelper = this.manager;
                PosDatabase posDatabase = (PosDatabase) syncActionHelper.primary;
                SnackbarManager snackbarManager = posDatabase.syncQueueDao();
                String id = this.entryId;
                // A null row leaves orchestrator null, and the check below then turns that into
                // NOT_FOUND.
                SyncQueueRow findOperation = snackbarManager.findOperation(id);
                OutboxHandler orchestrator = null;
                if (findOperation != null) {
                    orchestrator = ((SyncUploader) syncActionHelper.secondary).findHandler(findOperation.entityType);
                }
                String[] resultHolder = this.result;
                if (orchestrator != null) {
                    // Both conditions must hold. A blocked entry that is not an existing conflict,
                    // or an entry in any other status, ends as NOT_FOUND with nothing written.
                    if ("BLOCKED".equals(findOperation.status) && orchestrator.isExistingConflict(findOperation)) {
                        // The handler runs before the queue row is touched, so if it returns false
                        // nothing is written and the caller sees NOT_FOUND.
                        if (!orchestrator.handleExisting(findOperation)) {
                            resultHolder[0] = "NOT_FOUND";
                            return;
                        }
                        SnackbarManager snackbarManager2 = posDatabase.syncQueueDao();
                        long currentTimeMillis = System.currentTimeMillis();
                        // The queue row is updated through SqlUpdateTask with code 4 and the
                        // current time, only after the handler has succeeded.
                        Integer updated = (Integer) a9.d_2.Q((PosDatabase_Impl) snackbarManager2.database, false, true, new SqlUpdateTask(4, currentTimeMillis, id));
                        // getClass on the boxed count throws NullPointerException if the update
                        // returned null, which stops the task before the audit entry.
                        updated.getClass();
                        AuditLogger eventLogger = (AuditLogger) syncActionHelper.tertiary;
                        UserSession userSession = this.request;
                        // The audit entry records the acting session's id and display name, with
                        // details from buildRetryDetails tagged use_server.
                        eventLogger.insert(eventLogger.newEntry("SYNC_CONFLICT_RESOLVED", userSession.id, userSession.getDisplayName(), findOperation.entityType, findOperation.entityId, SyncActionHelper.buildRetryDetails(findOperation, "use_server")));
                        return;
                    }
                    resultHolder[0] = "NOT_FOUND";
                    return;
                }
                resultHolder[0] = "NOT_FOUND";
                return;
            default:
                // Cancel a failed or blocked entry together with its dependents, keeping the local data.
                SyncActionHelper syncActionHelper2 = this.manager;
                // Forces a NullPointerException here if manager is null.
                syncActionHelper2.getClass();
                SyncUploader orchestrator2 = (SyncUploader) syncActionHelper2.secondary;
                PosDatabase posDatabase2 = (PosDatabase) syncActionHelper2.primary;
                SnackbarManager snackbarManager3 = posDatabase2.syncQueueDao();
                String id2 = this.entryId;
                SyncQueueRow findOperation2 = snackbarManager3.findOperation(id2);
                String[] resultHolder2 = this.result;
                if (findOperation2 != null) {
                    // Only FAILED or BLOCKED entries may be cancelled. For example, a PENDING
                    // entry ends as NOT_FOUND.
                    if (!"FAILED".equals(findOperation2.status)) {
                        if (!"BLOCKED".equals(findOperation2.status)) {
                            resultHolder2[0] = "NOT_FOUND";
                            return;
                        }
                    }
                    // Dependents of this entry come from a StoreQuery with code 13.
                    List dependents = (List) a9.d_2.Q((PosDatabase_Impl) posDatabase2.syncQueueDao().database, true, false, new StoreQuery(id2, 13));
                    // This first pass only checks and writes nothing. Every dependent needs a
                    // handler whose requiresRefresh is true. With one such dependent and one whose
                    // type has no handler, the task stops with HAS_DEPENDENTS before any write.
                    Iterator dependentIterator = dependents.iterator();
                    while (dependentIterator.hasNext()) {
                        OutboxHandler dependentHandler = orchestrator2.findHandler(((SyncQueueRow) dependentIterator.next()).entityType);
                        if (dependentHandler != null && dependentHandler.requiresRefresh()) {
                            continue;
                        }
                        resultHolder2[0] = "HAS_DEPENDENTS";
                        return;
                    }
                    // This second pass runs only when every dependent passed. Each dependent gets
                    // SqlUpdateTask code 5, then its handler's markCancelled. An empty list skips
                    // both loops.
                    Iterator cancelIterator = dependents.iterator();
                    while (cancelIterator.hasNext()) {
                        SyncQueueRow syncQueueRow = (SyncQueueRow) cancelIterator.next();
                        SnackbarManager snackbarManager4 = posDatabase2.syncQueueDao();
                        String dependentId = syncQueueRow.opId;
                        long currentTimeMillis2 = System.currentTimeMillis();
                        Integer updated2 = (Integer) a9.d_2.Q((PosDatabase_Impl) snackbarManager4.database, false, true, new SqlUpdateTask(5, currentTimeMillis2, dependentId));
                        updated2.getClass();
                        OutboxHandler cancelHandler = orchestrator2.findHandler(syncQueueRow.entityType);
                        if (cancelHandler != null) {
                            cancelHandler.markCancelled(syncQueueRow);
                        }
                    }
                    // The entry itself is updated last, with code 4, after all of its dependents.
                    SnackbarManager snackbarManager5 = posDatabase2.syncQueueDao();
                    long currentTimeMillis3 = System.currentTimeMillis();
                    Integer updated3 = (Integer) a9.d_2.Q((PosDatabase_Impl) snackbarManager5.database, false, true, new SqlUpdateTask(4, currentTimeMillis3, id2));
                    updated3.getClass();
                    // An entity type without a handler still has its queue row updated; only the
                    // entity-side cancel is skipped.
                    OutboxHandler entryHandler = orchestrator2.findHandler(findOperation2.entityType);
                    if (entryHandler != null) {
                        entryHandler.markCancelled(findOperation2);
                    }
                    AuditLogger eventLogger2 = (AuditLogger) syncActionHelper2.tertiary;
                    UserSession userSession2 = this.request;
                    // Same audit event as the server branch, but with details tagged keep_local.
                    eventLogger2.insert(eventLogger2.newEntry("SYNC_CONFLICT_RESOLVED", userSession2.id, userSession2.getDisplayName(), findOperation2.entityType, findOperation2.entityId, SyncActionHelper.buildRetryDetails(findOperation2, "keep_local")));
                    return;
                }
                resultHolder2[0] = "NOT_FOUND";
                return;
        }
    }
}
