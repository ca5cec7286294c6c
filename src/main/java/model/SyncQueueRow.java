package model;

/**
 * One row of the outbox table {@code sync_queue}: an operation on a local entity waiting to be
 * pushed to the backend. Status goes PENDING, SYNCING, then DONE, FAILED, BLOCKED or CANCELLED.
 */
public final class SyncQueueRow {
    /** op_id: the operation id, also sent as opId. */
    public String opId;
    /** entity_type: sale, customer, product, stock or refund. */
    public String entityType;
    /** entity_id: the local id of the entity, also sent as clientId. */
    public String entityId;
    /** op_type: ORDER_CREATE, CUSTOMER_UPSERT, PRODUCT_CREATE, REFUND_CREATE, ... */
    public String opType;
    /** payload: the request JSON. */
    public String payload;
    /** depends_on: the op that must be DONE before this one is sent. */
    public String dependsOn;
    public String status;
    public int retryCount;
    public long nextAttemptAt;
    public long lastAttemptAt;
    public String errorCode;
    public String errorMessage;
    /** server_ref: the server's copy or reference returned with a conflict. */
    public String serverRef;
    public long createdAt;
    public long updatedAt;

    public SyncQueueRow() {
    }
}
