/*
 * Adapts a FragmentStore write to a per-connection callback. i receives the SQLiteConnection and,
 * depending on mode, passes it with the target TransferTask to the store's SyncStateWriter (mode
 * 0, as FragmentStore.writeRecord uses) or to its EntityInsertAdapter (any other mode).
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import model.TransferTask;

public final class ConnectionTask implements z7.l_2 {
    public final int mode;
    public final FragmentStore owner;
    public final TransferTask target;

    public ConnectionTask(FragmentStore owner, TransferTask target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final Object i(Object o) {
        int currentMode = this.mode;
        SQLiteConnection connection = (SQLiteConnection) o;
        switch (currentMode) {
            case 0: {
                ((SyncStateWriter) owner.fragmentAnimator).B(connection, this.target);
                break;
            }
            default: {
                ((EntityInsertAdapter) owner.activeMap).E(connection, this.target);
                break;
            }
        }
        return null;
    }
}
