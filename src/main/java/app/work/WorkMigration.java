package app.work;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.ui.handlers.CallbackInvoker;
import storage.DatabaseCallback;
import androidx.work.Clock;

/**
 * Database callback with two modes.
 * <p>
 * Mode 0 (built from a {@link Clock}) deletes work in states 2, 3 and 5 whose retention
 * period has passed, unless work outside those states still depends on it.
 * <p>
 * Mode 1 (built from a {@link CallbackInvoker}) hands the database to the invoker.
 */
public final class WorkMigration extends DatabaseCallback {

    public final Object delegate;
    /**
     * Any mode other than 0 takes the invoker branch in migrate.
     */
    public final int mode;

    public WorkMigration(Clock clock) {
        super();
        this.mode = 0;
        this.delegate = clock;
    }

    public WorkMigration(CallbackInvoker invoker) {
        super();
        this.mode = 1;
        this.delegate = invoker;
    }

    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        switch (this.mode) {
            case 0: {
                db.beginTransaction();
                try {
                    // With now 1,000,000 and threshold 100,000 the cutoff is 900,000; enqueue
                    // 800,000 plus retention 50,000 gives 850,000, which is deleted.
                    long elapsed = System.currentTimeMillis() - PruneSettings.thresholdMillis;

                    // The subquery keeps work that a job outside states 2, 3 and 5 still lists as
                    // a prerequisite.
                    db.execSQL("DELETE FROM workspec WHERE state IN (2, 3, 5) AND (last_enqueue_time + minimum_retention_duration) < " + elapsed + " AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))");
                    // If execSQL throws, this is skipped and endTransaction rolls the delete back.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return;
            }
            default: {
                CallbackInvoker invoker = (CallbackInvoker) this.delegate;
                invoker.invoke(db);
                return;
            }
        }
    }
}
