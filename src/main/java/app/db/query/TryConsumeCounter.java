/*
 * Tries to move a named counter up to a given value and reports whether a row changed.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;

import app.util.DatabaseUtils;
import storage.DatabaseHolder;
import work.ConnectionWork;

public final class TryConsumeCounter implements ConnectionWork {
   public final CounterDao owner;
   public final String name;
   public final long value;

   public TryConsumeCounter(CounterDao owner, String name, long value) {
      this.owner = owner;
      this.name = name;
      this.value = value;
   }

   @Override
   public final Object invoke(Object receiver) {
      SQLiteConnection cnn = (SQLiteConnection)receiver;
      String counterName = this.name;
      DatabaseHolder database = (DatabaseHolder)this.owner.database;
      // SqlTask kind 13, with the counter name, always runs before the conditional update.
      DatabaseUtils.runQuery(database, false, true, new SqlTask(counterName, 13));
      boolean _result;
      // The update applies only while the stored value is below the new one, so calling again with
      // the same value returns false.
      if ((Integer)DatabaseUtils.runQuery(database, false, true, new SqlUpdateTask(1, this.value, counterName))
            > 0) {
         _result = true;
      } else {
         _result = false;
      }

      return _result;
   }
}
