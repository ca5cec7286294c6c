/*
 * Immutable holder pairing a user session with an int role value and a timestamp; it has no logic.
 */
package app.session;

import app.auth.UserSession;

public final class SessionRecord {
    public final int role;
    public final UserSession user;
    public final long timestamp;

    public SessionRecord(int role, UserSession user, long timestamp) {
        this.role = role;
        this.user = user;
        this.timestamp = timestamp;
    }
}
