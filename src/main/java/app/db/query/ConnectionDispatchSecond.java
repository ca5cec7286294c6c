package app.db.query;

import androidx.sqlite.SQLiteConnection;

import model.SyncQueueRow;
import work.ConnectionWork;

// Runs one of the owner's writers for the queued operation, chosen by kind.
public final class ConnectionDispatchSecond implements ConnectionWork {
   public final int kind;
   public final SnackbarManager owner;
   public final SyncQueueRow arg;

   public ConnectionDispatchSecond(SnackbarManager owner, SyncQueueRow arg, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.arg = arg;
   }

   @Override
   public final Object invoke(Object receiver) {
      // Kind 0 inserts the row through the owner's current adapter. Every other kind, including
      // the 1 that enqueueOperation passes, upserts it with the current adapter and the owner's
      // next writer. Both branches return null.
      switch(this.kind) {
      case 0:
         // These casts hold only for an owner built from a PosDatabase_Impl. The other
         // constructors store views or messages in these fields.
         EntityInsertAdapter insertAdapter = (EntityInsertAdapter)this.owner.current;
         SQLiteConnection it = (SQLiteConnection)receiver;
         insertAdapter.insert(it, this.arg);
         return null;
      default:
         SyncStateWriter syncStateWriter = (SyncStateWriter)this.owner.next;
         SQLiteConnection connection = (SQLiteConnection)receiver;
         // Room's upsert: the insert, or the update when the op_id is already there.
         new androidx.room.EntityUpsertAdapter<Object>((EntityInsertAdapter)this.owner.current, syncStateWriter).upsert(connection, this.arg);
         return null;
      }
   }
}
