/*
 * Runs one parameterised UPDATE chosen by mode. value is bound to the first placeholder and key to
 * the WHERE key, and every mode except 0 returns the number of changed rows; mode 0 returns null.
 * Mode 0 soft-deletes a product by server id, 1 raises a named counter, 2 adds to a sale line's
 * refunded quantity, 3 resets a failed or blocked sync op for another try, 4 cancels a failed or
 * blocked op, and any other mode also cancels a pending one. Each statement is closed in a finally
 * block.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import sqlhelper.ConnectionHelper;
import work.ConnectionWork;

public final class SqlUpdateTask implements ConnectionWork {
   public final int mode;
   public final long value;
   public final String key;

   public SqlUpdateTask(int mode, long value, String key) { this.mode = mode;
      this.value = value;
      this.key = key;
   }

   @Override
   public final Object invoke(Object receiver) {
      long value;
      String keyArg;
      SQLiteConnection db;
      switch(this.mode) {
      case 0:
         value = this.value;
         db = (SQLiteConnection)receiver;
         SQLiteStatement _stmt = db.prepare("UPDATE product SET deleted = 1, updated_at = ? WHERE server_id = ?");

         try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, value);
            _argIndex = 2;
            keyArg = key;
            // A null key binds SQL NULL, and because NULL = NULL is never true in SQL, the update
            // then matches no row.
            if (keyArg == null) {
               _stmt.bindNull(_argIndex);
            } else {
               _stmt.bindText(_argIndex, keyArg);
            }

            _stmt.step();
         } finally {
            _stmt.close();
         }

         return null;
      case 1:
         value = this.value;
         keyArg = this.key;
         db = (SQLiteConnection)receiver;
         // The counter only moves forward: value < ? leaves an equal or higher stored value alone,
         // and the count is then 0. For example, with 5 stored, value 7 updates one row, while
         // value 5 or 3 updates none.
         SQLiteStatement counterStmt = db.prepare("UPDATE counter SET value = ? WHERE name = ? AND value < ?");

         Integer counterChanges;
         try {
            int _argIndex = 1;
            counterStmt.bindLong(_argIndex, value);
            _argIndex = 2;
            counterStmt.bindText(_argIndex, keyArg);
            _argIndex = 3;
            counterStmt.bindLong(_argIndex, value);
            counterStmt.step();
            counterChanges = ConnectionHelper.changeCount(db);
         } finally {
            counterStmt.close();
         }

         return counterChanges;
      case 2:
         value = this.value;
         db = (SQLiteConnection)receiver;
         // The addition happens inside SQL, so no value is read into Java first; a negative value
         // lowers the quantity.
         SQLiteStatement refundStmt = db.prepare("UPDATE sale_line SET refunded_qty = refunded_qty + ? WHERE id = ?");

         Integer refundChanges;
         try {
            int _argIndex = 1;
            refundStmt.bindLong(_argIndex, value);
            _argIndex = 2;
            keyArg = key;
            if (keyArg == null) {
               refundStmt.bindNull(_argIndex);
            } else {
               refundStmt.bindText(_argIndex, keyArg);
            }

            refundStmt.step();
            refundChanges = ConnectionHelper.changeCount(db);
         } finally {
            refundStmt.close();
         }

         return refundChanges;
      case 3:
         value = this.value;
         db = (SQLiteConnection)receiver;
         // Clears the retry count and errors and sets next_attempt_at to 0, so
         // SelectPendingSyncOpsTask treats the op as due straight away. Rows that are PENDING,
         // SYNCING, DONE or CANCELLED are left as they are, and the count is then 0.
         SQLiteStatement retryStmt = db.prepare("UPDATE sync_queue SET status = 'PENDING', next_attempt_at = 0, retry_count = 0, error_code = NULL, error_message = NULL, updated_at = ? WHERE op_id = ? AND status IN ('FAILED', 'BLOCKED')");

         Integer retryChanges;
         try {
            int _argIndex = 1;
            retryStmt.bindLong(_argIndex, value);
            _argIndex = 2;
            keyArg = key;
            if (keyArg == null) {
               retryStmt.bindNull(_argIndex);
            } else {
               retryStmt.bindText(_argIndex, keyArg);
            }

            retryStmt.step();
            retryChanges = ConnectionHelper.changeCount(db);
         } finally {
            retryStmt.close();
         }

         return retryChanges;
      case 4:
         value = this.value;
         db = (SQLiteConnection)receiver;
         SQLiteStatement cancelStmt = db.prepare("UPDATE sync_queue SET status = 'CANCELLED', updated_at = ? WHERE op_id = ? AND status IN ('FAILED', 'BLOCKED')");

         Integer cancelChanges;
         try {
            int _argIndex = 1;
            cancelStmt.bindLong(_argIndex, value);
            _argIndex = 2;
            keyArg = key;
            if (keyArg == null) {
               cancelStmt.bindNull(_argIndex);
            } else {
               cancelStmt.bindText(_argIndex, keyArg);
            }

            cancelStmt.step();
            cancelChanges = ConnectionHelper.changeCount(db);
         } finally {
            cancelStmt.close();
         }

         return cancelChanges;
      default:
         value = this.value;
         db = (SQLiteConnection)receiver;
         // This branch also takes every mode above 4 or below 0. It cancels PENDING ops as well,
         // while a SYNCING or finished op is never touched.
         SQLiteStatement cancelPendingStmt = db.prepare("UPDATE sync_queue SET status = 'CANCELLED', updated_at = ? WHERE op_id = ? AND status IN ('PENDING', 'FAILED', 'BLOCKED')");

         Integer cancelPendingChanges;
         try {
            int _argIndex = 1;
            cancelPendingStmt.bindLong(_argIndex, value);
            _argIndex = 2;
            keyArg = key;
            if (keyArg == null) {
               cancelPendingStmt.bindNull(_argIndex);
            } else {
               cancelPendingStmt.bindText(_argIndex, keyArg);
            }

            cancelPendingStmt.step();
            cancelPendingChanges = ConnectionHelper.changeCount(db);
         } finally {
            cancelPendingStmt.close();
         }

         return cancelPendingChanges;
      }
   }
}
