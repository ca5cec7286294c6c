package app.auth;

import androidx.annotation.NonNull;
import androidx.lifecycle.f0_2;

import app.time.Clock;

/**
 * Writes are synchronized. The fields are volatile so readers can take them without the lock.
 */
public final class SessionStore {

    public final f0_2 sessionLive = new f0_2();
    public volatile UserSession session;
    public volatile long sessionStartMillis;
    public volatile String lastUserName;
    public final Clock clock = Clock.INSTANCE;

    public synchronized void start(@NonNull UserSession newSession) {
        this.session = newSession;
        // A new login forgets the previous user's name; only clear() sets it.
        this.lastUserName = null;
        this.sessionStartMillis = System.currentTimeMillis();
        sessionLive.i(newSession);
    }

    // Replaces the session only while it belongs to the same user; the
    // login start time stays.
    public synchronized void update(@NonNull UserSession refreshed) {
        if (session == null || !session.id.equals(refreshed.id)) {
            return;
        }
        session = refreshed;
        sessionLive.i(refreshed);
    }

    public synchronized void clear() {
        // Clearing with no session keeps the name remembered earlier.
        if (session != null) {
            lastUserName = session.name;
        }
        session = null;
        sessionLive.i(null);
    }
}
