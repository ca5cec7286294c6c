/*
 * Uploads queued sync rows to the server in batches and writes each row's outcome back to the
 * local queue. push runs pushPending and then, in a finally block, re-queues parked rows, meaning
 * rows whose request could not be built. On each pass, pushPending selects up to 50 rows not yet
 * seen in this run and has the OutboxHandler for each row's entity type build its payload. It then
 * marks the sent rows SYNCING, calls pushSync and applies the per-operation statuses. The
 * collected ids, the parked map and the StoreSyncResult counters are shared across passes. If the
 * whole request fails, the batch is rescheduled and the run ends.
 */
package app.sync2;

import androidx.lifecycle.t0_2;

import app.result.ErrorCode;
import app.result.Result;
import app.db.query.SnackbarManager;
import app.db.query.SelectPendingSyncOpsTask;
import app.log.AppLogger;
import app.session.UserStateTask;
import app.ui.product.ActionRunnable;
import com.taldavo.android.core.net.ApiCalls;
import com.taldavo.android.data.db.PosDatabase;
import com.taldavo.android.data.db.PosDatabase_Impl;
import com.taldavo.android.data.remote.Dto;
import com.taldavo.android.data.remote.TaldaVoAndroidApi;
import app.util.DatabaseUtils;
import json.JsonMapper;
import json.JsonObject;
import model.SyncQueueRow;
import reflect.TypeToken;
import store.StoreSyncResult;
import time.Clock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class SyncUploader {
    public final PosDatabase database;
    public final Clock clock;
    /**
     * Maps an entity type string to its OutboxHandler; rows whose type has no entry are parked
     * instead of sent.
     */
    public final HashMap handlers = new HashMap();
    /**
     * Decodes each row's stored payload text into a JsonObject before the handler sees it.
     */
    public final JsonMapper decoders = new JsonMapper();

    public SyncUploader(final PosDatabase database) {
        this.database = database;
        this.clock = Clock.INSTANCE;
    }

    public final OutboxHandler findHandler(final String type) {
        return (OutboxHandler) this.handlers.get(type);
    }

    /**
     * Counts one more attempt, capped at 1000, and saves the rescheduled row; the row becomes
     * FAILED only when allowTerminal is set and this is at least the tenth attempt, and only then
     * is its handler told through markFailed and an error logged.
     */
    public final void scheduleRetry(final SyncQueueRow row, final String code, final String message, final boolean allowTerminal) {
        long now = System.currentTimeMillis();
        int attempts = Math.min(row.retryCount + 1, 1000);
        row.retryCount = attempts;
        final boolean terminal;
        if (allowTerminal && attempts >= 10) {
            terminal = true;
        } else {
            terminal = false;
        }
        // The delay doubles with each attempt: attempt 1 waits 30 s, 2 waits 60 s and 7 waits
        // 1,920 s, and from attempt 8 (30 s << 7 = 3,840 s) the one-hour cap applies; holding the
        // shift at 20 keeps the long from overflowing.
        row.status = terminal ? "FAILED" : "PENDING";
        // Exponential backoff starting at 30 s, capped at one hour
        row.nextAttemptAt = (Math.min(30_000L << Math.min(attempts - 1, 20), 3_600_000L)) + now;
        row.errorCode = code;
        row.errorMessage = message;
        row.updatedAt = now;
        this.database.posDao().enqueueOperation(row);
        if (terminal) {
            OutboxHandler handler = (OutboxHandler) this.handlers.get(row.entityType);
            if (handler != null) {
                handler.markFailed(row, message, false);
            }

            AppLogger.error("Upload", row.entityType + " failed after " + row.retryCount + " attempts (" + code + ")");
        }
    }

    /**
     * Re-queues a row that could not be prepared with a fixed 30 s delay and NOT_READY, leaving
     * retryCount unchanged so that waiting never uses up attempts.
     */
    public final void markWaiting(final SyncQueueRow row) {
        long now = System.currentTimeMillis();
        row.status = "PENDING";
        row.nextAttemptAt = 30_000L + now;
        row.errorCode = "NOT_READY";
        row.errorMessage = "Waiting for related data";
        row.updatedAt = now;
        this.database.posDao().enqueueOperation(row);
    }

    /**
     * The finally block marks every row still parked as waiting even when a pass throws.
     */
    public final StoreSyncResult push(final TaldaVoAndroidApi api, final boolean isFirstSync) {
        StoreSyncResult result = new StoreSyncResult(0);
        HashSet collected = new HashSet();
        // Keyed by opId; rows prepared in a later pass are removed, so only rows still unprepared
        // at the end are marked waiting.
        LinkedHashMap parked = new LinkedHashMap();

        try {
            pushPending(api, isFirstSync, result, collected, parked);
        } finally {
            Collection queue = (Collection) parked.values();
            for (Object item : queue) {
                markWaiting((SyncQueueRow) item);
            }
        }

        return result;
    }

    /**
     * Runs at most 40 passes and returns early, with result.failure set, when a whole request
     * fails; primaryCount counts applied or duplicate rows and secondaryCount counts rejected or
     * conflict rows.
     */
    public final StoreSyncResult pushPending(final TaldaVoAndroidApi api, final boolean isFirstSync, final StoreSyncResult result, final HashSet collected, final LinkedHashMap parked) {
        for (int pass = 0; pass < 40; pass++) {
            int beforeApplied = result.primaryCount;
            ArrayList batch = new ArrayList();
            SnackbarManager dao = this.database.posDao();
            long cutoff;
            // A first sync passes Long.MAX_VALUE to the query as the cutoff instead of the current
            // time.
            if (isFirstSync) {
                cutoff = Long.MAX_VALUE;
            } else {
                cutoff = System.currentTimeMillis();
            }
            // Rows already collected in this run can come back from the query and are skipped
            // below, so the limit grows by their count to leave room for 50 new rows.
            int limit = collected.size() + 50;
            List pending = (List) DatabaseUtils.runQuery((PosDatabase_Impl) dao.database, true, false, new SelectPendingSyncOpsTask(limit, cutoff));
            for (Object item : pending) {
                SyncQueueRow row = (SyncQueueRow) item;
                // The size check runs first, so rows past the 50th are not added to collected and
                // stay eligible for the next pass.
                if (batch.size() < 50 && collected.add(row.opId)) {
                    batch.add(row);
                }
            }

            if (batch.isEmpty()) {
                break;
            }

            ArrayList sent = new ArrayList();
            HashMap payloadByOp = new HashMap();
            Dto.PushRequest request = new Dto.PushRequest();
            request.deviceTime = DatabaseUtils.toDeviceTime(System.currentTimeMillis());
            request.operations = new ArrayList();

            for (Object obj : batch) {
                SyncQueueRow row = (SyncQueueRow) obj;
                OutboxHandler handler = (OutboxHandler) handlers.get(row.entityType);
                JsonObject payload = (JsonObject) this.decoders.decode(row.payload, new TypeToken<>(JsonObject.class));
                JsonObject prepared;
                // A missing handler, an undecodable payload or a null from prepareRequest all park
                // the row.
                if (handler != null && payload != null) {
                    prepared = handler.prepareRequest(row, payload);
                } else {
                    prepared = null;
                }

                if (prepared == null) {
                    parked.put(row.opId, row);
                } else {
                    // A row parked in an earlier pass that is prepared now is no longer waiting.
                    parked.remove(row.opId);
                    Dto.PushOperation op = new Dto.PushOperation();
                    op.opId = row.opId;
                    op.type = row.entityType;
                    op.clientId = row.entityId;
                    op.payload = prepared;
                    request.operations.add(op);
                    payloadByOp.put(row.opId, prepared);
                    // The row is saved as SYNCING before the request is sent.
                    row.status = "SYNCING";
                    row.updatedAt = row.lastAttemptAt = System.currentTimeMillis();
                    this.database.posDao().enqueueOperation(row);
                    sent.add(row);
                }
            }

            // Every row in this batch was parked; their ids are now in collected, so the next pass
            // fetches other rows.
            if (sent.isEmpty()) {
                continue;
            }

            int sentCount = sent.size();
            Result response = ApiCalls.execute(api.pushSync(request));
            Object value = response.value;
            if (response.isSuccess() && value != null) {
                Dto.PushResponse pushResponse = (Dto.PushResponse) value;
                if (pushResponse.results != null) {
                    HashMap statusByOp = new HashMap();

                    for (Object statusObj : (List) pushResponse.results) {
                        Dto.PushResult pushResultStatus = (Dto.PushResult) statusObj;
                        statusByOp.put(pushResultStatus.opId, pushResultStatus);
                    }

                    for (Object obj2 : sent) {
                        SyncQueueRow row = (SyncQueueRow) obj2;
                        Dto.PushResult statusObj = (Dto.PushResult) statusByOp.get(row.opId);
                        JsonObject payload = (JsonObject) payloadByOp.get(row.opId);
                        OutboxHandler handler = (OutboxHandler) handlers.get(row.entityType);
                        // An operation missing from the server's results is treated as retry and
                        // goes through scheduleRetry with a null message.
                        String status = statusObj != null ? statusObj.status : "retry";

                        switch (status) {
                            case "applied":
                            case "duplicate":
                                JsonObject resultPayload = statusObj.result;
                                if (resultPayload == null) {
                                    resultPayload = new JsonObject();
                                }

                                // The handler work runs inside a database transaction, with an
                                // empty JsonObject used if the server sent no result.
                                this.database.runInTransaction(new t0_2(7, new ActionRunnable(this, handler, row, payload, resultPayload, 5)));
                                ++result.primaryCount;
                                break;
                            case "rejected":
                            case "conflict":
                                final boolean isConflict = "conflict".equals(status);
                                // A conflict with a conflict.kind uses that kind as its message;
                                // otherwise the message is CONFLICT or REJECTED.
                                final String message = (isConflict && statusObj != null && statusObj.conflict != null && statusObj.conflict.kind != null) ? statusObj.conflict.kind : (isConflict ? "CONFLICT" : "REJECTED");
                                this.database.runInTransaction(new t0_2(7, new UserStateTask(this, row, message, statusObj, isConflict, handler)));
                                AppLogger.error("Upload", row.entityType + " " + status + " (" + message + ")");
                                ++result.secondaryCount;
                                break;
                            default:
                                scheduleRetry(row, "RETRY", statusObj != null ? statusObj.message : null, true);
                        }
                    }

                    // Parked ids are released from collected only when this pass applied
                    // something, so rows waiting on related data get another try; if nothing was
                    // applied, they are not fetched again in this run.
                    if (result.primaryCount > beforeApplied) {
                        Set applied = parked.keySet();
                        collected.removeAll(applied);
                    }
                    continue;
                }
            }

            final app.result.ApiError err;
            // A successful call with no body or no results list is reported as BAD_RESPONSE.
            if (response.isSuccess()) {
                err = app.result.ApiError.o(ErrorCode.BAD_RESPONSE, "no results");
            } else {
                err = response.error();
            }

            final ErrorCode code = (ErrorCode) err.c;
            final String message = (String) err.e;
            // Connectivity problems and gateway errors are retried right away without counting an attempt
            final boolean transientFailure =
                    code == ErrorCode.OFFLINE ||
                            code == ErrorCode.TIMEOUT ||
                            (code == ErrorCode.SERVER) &&
                                    (err.b == 502 ||
                                            err.b == 503 ||
                                            err.b == 504);
            // Only non-transient SERVER, BAD_RESPONSE and UNKNOWN failures can turn rows FAILED
            // after ten attempts; rows with other codes keep backing off as PENDING.
            final boolean retryable = !transientFailure && (code == ErrorCode.SERVER || code == ErrorCode.BAD_RESPONSE || code == ErrorCode.UNKNOWN);

            for (Object obj4 : sent) {
                SyncQueueRow sentRow = (SyncQueueRow) obj4;
                final String errorCode = (String) err.d != null ? (String) err.d : code.name();
                if (transientFailure) {
                    long retryAt = System.currentTimeMillis();
                    sentRow.status = "PENDING";
                    sentRow.nextAttemptAt = retryAt;
                    sentRow.errorCode = errorCode;
                    sentRow.errorMessage = message;
                    sentRow.updatedAt = retryAt;
                    database.posDao().enqueueOperation(sentRow);
                } else {
                    scheduleRetry(sentRow, errorCode, message, retryable);
                }
            }

            // All rows of the failed batch have now been rescheduled; the error is recorded and
            // the remaining passes are skipped.
            int failedCount = sent.size();
            result.failure = err;
            AppLogger.info("Upload", "Upload stopped: " + code);
            return result;
        }

        // Reached after 40 passes, or earlier when a pass finds no new rows.
        return result;
    }
}
