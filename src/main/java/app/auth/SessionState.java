package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SessionState {

    public final int id;
    @Nullable public final UserSession session;
    public final long timestamp;
    public final boolean expired;

    @Nullable public final app.result.ApiError range;

    // The state id and the session under the names some readers use.
    public final int code;
    @Nullable public final UserSession user;

    public SessionState(int id, @Nullable UserSession session, long timestamp, boolean expired,
                        @Nullable app.result.ApiError range) {
        this.id = id;
        this.session = session;
        this.timestamp = timestamp;
        this.expired = expired;
        this.range = range;
        this.code = id;
        this.user = session;
    }

    // Plain state change without a payload
    @NonNull
    public static SessionState forId(int id) {
        // No session, no range, timestamp 0 and not expired. Readers must null-check session and
        // range before use.
        return new SessionState(id, null, 0L, false, null);
    }

    /** A sign-in that ended without a session, with the given state id. */
    @NonNull
    public static SessionState loggedOut(int id) {
        return forId(id);
    }
}
