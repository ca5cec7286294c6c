/*
 * Holds the database, a UserOperations in the field named store and a SessionStore in the field
 * named network, exactly as passed to the constructor.
 */
package app.sync2;

import com.taldavo.android.data.db.PosDatabase;

import app.auth.SessionStore;
import app.session.UserOperations;

public final class SyncDependencies {
    public final PosDatabase database;
    public final UserOperations store;
    public final SessionStore network;

    public SyncDependencies(final PosDatabase database, final UserOperations store, final SessionStore network) {
        this.database = database;
        this.store = store;
        this.network = network;
    }
}
