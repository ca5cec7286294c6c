/*
 * Lets the outbox work with one entity kind: label a row, rewrite its request, merge the reply and
 * record its state.
 */
package app.sync2;

import json.JsonObject;

import model.SyncQueueRow;

public interface OutboxHandler {
    /**
     * The defaults handle no existing-record conflicts and need no refresh; handlers override them
     * as needed.
     */
    default boolean handleExisting(SyncQueueRow syncQueueRow) {
        return false;
    }

    default boolean isExistingConflict(SyncQueueRow syncQueueRow) {
        return false;
    }

    default boolean requiresRefresh() {
        return false;
    }

    String describe(SyncQueueRow syncQueueRow);

    void markPending(SyncQueueRow syncQueueRow);

    void markCancelled(SyncQueueRow syncQueueRow);

    void markFailed(SyncQueueRow syncQueueRow, String str, boolean z);

    void mergeRemote(SyncQueueRow syncQueueRow, JsonObject jsonObject, JsonObject jsonObject2);

    JsonObject prepareRequest(SyncQueueRow syncQueueRow, JsonObject jsonObject);
}
