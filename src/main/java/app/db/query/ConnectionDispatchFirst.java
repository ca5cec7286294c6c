/*
 * Carries a binding in its database form and one product variant as connection work. invoke casts
 * the receiver to a connection and passes the variant to one of the owner's writers: the
 * sync-state writer kept in roleLayout for kind 0, or the insert adapter kept in mustChange for
 * any other kind. It returns null either way.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import model.ProductVariant;
import work.ConnectionWork;

// Runs one of the owner's writers for the given record, chosen by kind.
public final class ConnectionDispatchFirst implements ConnectionWork {
   public final int kind;
   public final UserPasswordDialogBinding owner;
   public final ProductVariant arg;

   public ConnectionDispatchFirst(UserPasswordDialogBinding owner, ProductVariant arg, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.arg = arg;
   }

   @Override
   public final Object invoke(Object receiver) {
      switch(this.kind) {
      // saveCounter always passes kind 0.
      case 0:
         SyncStateWriter syncStateWriter = (SyncStateWriter)this.owner.roleLayout;
         SQLiteConnection connection = (SQLiteConnection)receiver;
         syncStateWriter.write(connection, this.arg);
         return null;
      default:
         EntityInsertAdapter insertAdapter = (EntityInsertAdapter)this.owner.mustChange;
         SQLiteConnection it = (SQLiteConnection)receiver;
         insertAdapter.insert(it, this.arg);
         return null;
      }
   }
}
