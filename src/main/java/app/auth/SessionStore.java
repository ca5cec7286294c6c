package app.auth;

import androidx.annotation.NonNull;
import androidx.lifecycle.f0_2;

import time.Clock;

/**
 * Writes are synchronized. The fields are volatile so readers can take them without the lock.
 */
public final class SessionStore {

    public final f0_2 sessionLive = new f0_2();
    public volatile UserSession session;
    public volatile long sessionStartMillis;
    public volatile String lastUserName;
    // The same session under the names its readers use; all change together.
    public volatile UserSession current;
    public volatile UserSession currentUser;
    public volatile UserSession user;
    public volatile UserSession currentSession;
    /** The session's token (cleared with the session) and the session LiveData under its other name. */
    public volatile String token;
    public final f0_2 userData = sessionLive;
    // The name of the user whose session was cleared (by sign-out or auto lock), for the login
    // screen to prefill; cleared by the next login.
    public volatile String lockedUsername;
    public volatile String pending;
    /** Time of the latest user interaction, for the auto lock. */
    public volatile long lastInteraction;
    public final Clock clock = Clock.INSTANCE;

    public synchronized void start(@NonNull UserSession newSession) {
        this.session = newSession;
        setAliases(newSession);
        this.lastInteraction = System.currentTimeMillis();
        this.lockedUsername = null;
        this.pending = null;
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
        setAliases(refreshed);
        sessionLive.i(refreshed);
    }

    public synchronized void clear() {
        // Clearing with no session keeps the name remembered earlier.
        if (session != null) {
            lastUserName = session.name;
            lockedUsername = session.name;
            pending = session.name;
        }
        session = null;
        setAliases(null);
        sessionLive.i(null);
    }

    private void setAliases(UserSession value) {
        this.current = value;
        this.currentUser = value;
        this.user = value;
        this.currentSession = value;
        this.token = value == null ? null : value.token;
    }

    /** Starts a session for the signed-in user. */
    public void setSession(@NonNull UserSession newSession) {
        start(newSession);
    }

    /** Starts a session for the signed-in user. */
    public void setCurrent(@NonNull UserSession newSession) {
        start(newSession);
    }

    /** Replaces the signed-in user's context, keeping the session's start time. */
    public void setCurrentUser(@NonNull UserSession refreshed) {
        update(refreshed);
    }

    public void setCurrentSession(@NonNull UserSession refreshed) {
        update(refreshed);
    }

    public void signOut() {
        clear();
    }

    public UserSession getSession() {
        return this.session;
    }
}
