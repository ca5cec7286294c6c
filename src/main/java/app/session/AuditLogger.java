/*
 * Builds audit entries as SyncRecord rows and writes them through the DAO held in dao. insert
 * writes on the calling thread, while logAsync builds the entry at once and hands the write to the
 * supplied executor. newEntry gives each entry a random UUID key and the current time, then maps
 * the action, actor and target onto the record's fields. The createEntry and logEvent methods only
 * delegate to newEntry and logAsync.
 */
package app.session;

import com.taldavo.android.data.db.PosDatabase_Impl;
import app.db.query.CsvExportHelper;
import app.dispatch.ActionTask;
import json.JsonMapper;
import app.log.LogRedactor;
import app.util.DatabaseUtils;
import model.SyncRecord;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class AuditLogger {
    /**
     * Shared by all instances and used only to turn the details map into JSON.
     */
    public static final JsonMapper JSON_MAPPER = new JsonMapper();
    public final CsvExportHelper dao;
    public final Executor executor;

    public AuditLogger(CsvExportHelper auditLogDao, Executor executor) {
        this.dao = auditLogDao;
        this.executor = executor;
    }

    /** Details are serialised to JSON and redacted before being stored on the entry. */
    public final SyncRecord newEntry(String action, String actorId, String actorName, String targetType,
                                    String targetId, Map details) {
        SyncRecord entry = new SyncRecord();
        // A random key keeps two entries made in the same millisecond distinct.
        entry.key = UUID.randomUUID().toString();
        entry.revision = System.currentTimeMillis();
        entry.note = action;
        entry.remoteId = actorId;
        entry.label = actorName;
        entry.source = targetType;
        entry.target = targetId;
        // A null details map leaves owner null instead of storing serialised JSON for it.
        entry.owner = (details == null) ? null : LogRedactor.redact(JSON_MAPPER.toJson(details));
        return entry;
    }

    /** Same as newEntry. */
    public final SyncRecord createEntry(String action, String actorId, String actorName, String targetType,
                                        String targetId, Map details) {
        return newEntry(action, actorId, actorName, targetType, targetId, details);
    }

    public final void insert(SyncRecord syncRecord) {
        CsvExportHelper auditDao = this.dao;
        // Writes run through the database helper with the flags (false, true); every write in
        // these files uses that pair, and the reads use (true, false).
        DatabaseUtils.execute((PosDatabase_Impl) auditDao.state, false, true, new androidx.lifecycle.a1_2(2, auditDao, syncRecord));
    }

    public final void logAsync(String action, String actorId, String actorName, String targetType,
                               String targetId, Map details) {
        // The entry is built on the calling thread, so its revision time marks when the event
        // happened, not when the executor gets to it.
        SyncRecord syncRecord = newEntry(action, actorId, actorName, targetType, targetId, details);
        // Returns without waiting, so an exception thrown by the write inside the executor does
        // not reach this caller.
        this.executor.execute(new ActionTask(this, syncRecord, action, 19, false));
    }

    /** Same as logAsync. */
    public final void logEvent(String action, String actorId, String actorName, String targetType,
                               String targetId, Map details) {
        logAsync(action, actorId, actorName, targetType, targetId, details);
    }
}
