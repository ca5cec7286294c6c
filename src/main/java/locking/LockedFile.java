package locking;

import app.db.query.DatabaseBootstrap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Room's ExclusiveLock on a database file: lock is one in-process lock per file name; bootstrap,
 * when the lock is cooperative, also locks the file against other processes (name.lck).
 */
public final class LockedFile {
    private static final Map<String, ReentrantLock> LOCKS = new HashMap<>();

    public final ReentrantLock lock;
    public final DatabaseBootstrap bootstrap;

    public LockedFile(String name, boolean cooperative) {
        synchronized (LOCKS) {
            ReentrantLock existing = LOCKS.get(name);
            if (existing == null) {
                existing = new ReentrantLock();
                LOCKS.put(name, existing);
            }
            this.lock = existing;
        }
        this.bootstrap = cooperative ? new DatabaseBootstrap(name) : null;
    }
}
