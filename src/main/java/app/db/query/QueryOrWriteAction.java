/*
 * Pairs a CustomerPickerBinding owner with one encrypted record as connection work. Kind 0 passes
 * the record to the owner's writer and returns whatever that writer gives back; any other kind
 * inserts the record through the owner's insert adapter and returns null.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import model.EncryptedRecord;
import work.ConnectionWork;

// Runs one of the owner's writers for the given record, chosen by kind.
public final class QueryOrWriteAction implements ConnectionWork {
   public final int kind;
   public final CustomerPickerBinding owner;
   public final EncryptedRecord arg;

   public QueryOrWriteAction(CustomerPickerBinding owner, EncryptedRecord arg, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.arg = arg;
   }

   @Override
   public final Object invoke(Object receiver) {
      Object result;
      switch(this.kind) {
      case 0:
         SyncStateWriter syncStateWriter = (SyncStateWriter)this.owner.writer;
         SQLiteConnection it = (SQLiteConnection)receiver;
         // Unlike ConnectionDispatchFirst, this branch keeps and returns the writer's result.
         result = syncStateWriter.write(it, this.arg);
         break;
      default:
         EntityInsertAdapter insertAdapter = (EntityInsertAdapter)this.owner.insertAdapter;
         SQLiteConnection connection = (SQLiteConnection)receiver;
         insertAdapter.insert(connection, this.arg);
         result = null;
      }

      return result;
   }
}
