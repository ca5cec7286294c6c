/*
 * Runs one of two writes on the SQLiteConnection passed in, picked by caseIndex: case 0 hands the
 * stored RecordState to the owner's message object as an EntityInsertAdapter. Other cases hand it
 * to the owner's role object as a SyncStateWriter. Null is always returned.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import model.RecordState;

public final class ConnectionActionFunction implements z7.l_2 {
   public final int caseIndex;
   public final RecordState argument;
   public final UserPasswordDialogBinding owner;

   public ConnectionActionFunction(UserPasswordDialogBinding owner, RecordState argument, int caseIndex) {
      this.caseIndex = caseIndex;
      this.owner = owner;
      this.argument = argument;
   }

   @Override
   public final Object i(Object input) {
      int caseIndex = this.caseIndex;
      SQLiteConnection connection = (SQLiteConnection)input;
      switch (caseIndex) {
         case 0:
            ((EntityInsertAdapter)this.owner.message).store(connection, this.argument);
            break;
         // Every index other than 0 falls here, so an unexpected index still performs the
         // SyncStateWriter write.
         default:
            ((SyncStateWriter)this.owner.role).write(connection, this.argument);
      }

      return null;
   }
}
