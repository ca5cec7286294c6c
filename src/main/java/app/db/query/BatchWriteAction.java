/*
 * Packs four untyped objects and a kind into connection work whose invoke casts them to the types
 * its branch needs, so the caller must pass them in the order that branch expects. With kind 0,
 * the owner's database runs two writes in turn: a1_2 kind 17 with the name and id, then a1_2 kind
 * 16 with the owner and the change list.
 */
package app.db.query;

import android.os.Bundle;

import androidx.lifecycle.a1_2;
import androidx.sqlite.SQLiteConnection;

import com.taldavo.android.data.db.PosDatabase_Impl;

import java.util.ArrayList;

import app.util.DatabaseUtils;
import controller.EntryHandler;
import defaults.ResultSpec;
import checks.CheckUtils;
import lang.ResultSlot;
import work.ConnectionWork;

// Kind 0 writes a record and its pending changes; any other kind marks the slot ready and hands the entry on.
public final class BatchWriteAction implements ConnectionWork {
   public final int kind;
   public final Object owner;
   public final Object name;
   public final Object label;
   public final Cloneable items;

   public BatchWriteAction(Object owner, Object name, Object label, Cloneable items, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.name = name;
      this.label = label;
      this.items = items;
   }

   @Override
   public final Object invoke(Object receiver) {
      switch(this.kind) {
      case 0:
         CustomerPickerBinding owner = (CustomerPickerBinding)this.owner;
         String name = (String)this.name;
         String id = (String)this.label;
         ArrayList changes = (ArrayList)this.items;
         SQLiteConnection connection = (SQLiteConnection)receiver;
         PosDatabase_Impl database = (PosDatabase_Impl)owner.database;
         DatabaseUtils.runQuery(database, false, true, new a1_2(17, name, id));
         // An empty change list skips the second write, so only the record itself is stored.
         if (!changes.isEmpty()) {
            DatabaseUtils.runQuery(database, false, true, new a1_2(16, owner, changes));
         }

         return kotlin.Unit.INSTANCE;
      default:
         ResultSlot slot = (ResultSlot)this.owner;
         EntryHandler handler = (EntryHandler)this.name;
         androidx.navigation.NavDestination destination = (androidx.navigation.NavDestination)this.label;
         Bundle args = (Bundle)this.items;
         androidx.navigation.NavBackStackEntry entry = (androidx.navigation.NavBackStackEntry)receiver;
         CheckUtils.checkNotNull(entry, "it");
         // The slot is flagged before the handler runs, so anything the handler triggers already
         // sees it as ready.
         slot.ready = true;
         handler.handle(destination, args, entry, ResultSpec.DEFAULT);
         return kotlin.Unit.INSTANCE;
      }
   }
}
