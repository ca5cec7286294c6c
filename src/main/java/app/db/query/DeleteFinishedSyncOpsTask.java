/*
 * Deletes finished sync-queue rows last updated before a cutoff and returns how many it removed.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import sqlhelper.ConnectionHelper;
import work.ConnectionWork;

public final class DeleteFinishedSyncOpsTask implements ConnectionWork {
   public final long updatedBefore;

   public DeleteFinishedSyncOpsTask(long updatedBefore) {
      this.updatedBefore = updatedBefore;
   }

   @Override
   public final Object invoke(Object receiver) {
      long updatedBefore = this.updatedBefore;
      SQLiteConnection db = (SQLiteConnection)receiver;
      // A DONE or CANCELLED row is kept while any PENDING, SYNCING, FAILED or BLOCKED row still
      // names it in depends_on, so an op that is still live never loses its parent.
      SQLiteStatement _stmt = db.prepare("DELETE FROM sync_queue WHERE status IN ('DONE', 'CANCELLED') AND updated_at < ? AND NOT EXISTS (SELECT 1 FROM sync_queue w WHERE w.depends_on = sync_queue.op_id AND w.status IN ('PENDING', 'SYNCING', 'FAILED', 'BLOCKED'))");

      Integer _result;
      try {
         int _argIndex = 1;
         _stmt.bindLong(_argIndex, updatedBefore);
         _stmt.step();
         _result = ConnectionHelper.changeCount(db);
      } finally {
         // Closed even when binding or stepping throws.
         _stmt.close();
      }

      return _result;
   }
}
