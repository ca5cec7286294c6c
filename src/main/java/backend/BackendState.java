/*
 * Outcome of a backend action carried through syncState, with a status, an error for failures and
 * a server time for checks; stores and chosenStoreId stay mutable for the store-choice case that
 * the observer handles.
 */
package backend;

import java.util.List;

public final class BackendState {

    public final int                    status;
    public final app.result.ApiError error;
    public final String              serverTime;

    public BackendState (final int          status,
            final app.result.ApiError error,
            final String   serverTime) {
        this.status     = status;
        this.error      = error;
        this.serverTime = serverTime;
    }

    public List   stores;
    public String chosenStoreId;
}
