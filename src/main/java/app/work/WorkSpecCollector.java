/*
 * Looks up one work spec in the work manager's database and returns it. As a side effect, it adds
 * the tags stored for that spec to the caller's list.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.work.impl.model.WorkTagDao;

public final class WorkSpecCollector implements Callable {

    public final WorkManagerHost workManager;
    public final ArrayList collected;
    public final String tag;

    public WorkSpecCollector(WorkManagerHost workManager, ArrayList collected, String tag) {
        this.workManager = workManager;
        this.collected = collected;
        this.tag = tag;
    }

    @Override
    public final Object call() {
        WorkDatabase workDatabase = workManager.database;
        WorkTagDao permissionSet = workDatabase.workTagDao();
        String tag = this.tag;
        // Uses the tag field as the work spec id in both queries, and fills collected before the
        // spec itself is read.
        java.util.List idsByTag = permissionSet.getTagsForWorkSpecId(tag);
        this.collected.addAll(idsByTag);

        return workDatabase.workSpecDao().getWorkSpec(tag);
    }
}
