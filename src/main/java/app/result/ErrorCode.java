package app.result;

/**
 * What kind of failure an ApiError stands for. The order is part of the contract: SyncManager and
 * SyncWorker treat ordinals 0, 1, 9 and 11 (OFFLINE, TIMEOUT, SERVER, RATE_LIMITED) as transient.
 */
public enum ErrorCode {
    OFFLINE,
    TIMEOUT,
    UNAUTHORIZED,
    FORBIDDEN,
    LICENSE,
    NOT_FOUND,
    CONFLICT,
    VALIDATION,
    BAD_RESPONSE,
    SERVER,
    INSECURE_CONNECTION,
    RATE_LIMITED,
    NOT_CONFIGURED,
    STORAGE,
    UNKNOWN
}
