package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

/** WorkManager's work processor state that the copied internals read: its lock, execution listeners and database. */
public final class WorkManagerHost {

    public final Object lock = new Object();
    public final List listeners = new ArrayList();
    public final WorkDatabase database;

    public WorkManagerHost(WorkDatabase database) {
        this.database = database;
    }
}
