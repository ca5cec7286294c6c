/*
 * Loads the sync-queue operations that are ready to send and maps each row into a SyncQueueRow. A
 * row is kept when it is PENDING, is due (next_attempt_at at or before the given time), and either
 * has no dependency or depends on an op that is DONE. Rows come back oldest first by created_at,
 * capped at the limit. Column positions are looked up by name once, before the loop, and reused
 * for every row, and the statement is closed in a finally block whether mapping succeeds or
 * throws.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import model.SyncQueueRow;
import dbutil.StatementColumns;
import work.ConnectionWork;

public final class SelectPendingSyncOpsTask implements ConnectionWork {
   public final long nowMillis;
   public final int limit;

   /**
    * The constructor takes the limit before the time, the reverse of the field order.
    */
   public SelectPendingSyncOpsTask(int limit, long nowMillis) {
      this.nowMillis = nowMillis;
      this.limit = limit;
   }

   @Override
   public final Object invoke(Object receiver) {
      long nowMillis = this.nowMillis;
      int limit = this.limit;
      SQLiteConnection db = (SQLiteConnection)receiver;
      // A dependency that is missing from the table, or in any status other than DONE, holds the
      // row back, so an op whose parent is FAILED or BLOCKED is left out of every result while the
      // parent stays that way.
      SQLiteStatement _stmt = db.prepare("SELECT q.* FROM sync_queue q WHERE q.status = 'PENDING' AND q.next_attempt_at <= ? AND (q.depends_on IS NULL OR EXISTS (SELECT 1 FROM sync_queue d WHERE d.op_id = q.depends_on AND d.status = 'DONE')) ORDER BY q.created_at LIMIT ?");

      ArrayList _result;
      try {
         int _argIndex = 1;
         _stmt.bindLong(_argIndex, nowMillis);
         _argIndex = 2;
         // The limit is bound as a long; SQLite treats a negative LIMIT as no upper bound.
         _stmt.bindLong(_argIndex, (long)limit);
         // Lookup is by column name rather than position, so the column order that SELECT q.*
         // produces does not matter.
         int _cursorIndexOfOpId = StatementColumns.columnIndex(_stmt, "op_id");
         int _cursorIndexOfEntityType = StatementColumns.columnIndex(_stmt, "entity_type");
         int _cursorIndexOfEntityId = StatementColumns.columnIndex(_stmt, "entity_id");
         int _cursorIndexOfOpType = StatementColumns.columnIndex(_stmt, "op_type");
         int _cursorIndexOfPayload = StatementColumns.columnIndex(_stmt, "payload");
         int _cursorIndexOfDependsOn = StatementColumns.columnIndex(_stmt, "depends_on");
         int _cursorIndexOfStatus = StatementColumns.columnIndex(_stmt, "status");
         int _cursorIndexOfRetryCount = StatementColumns.columnIndex(_stmt, "retry_count");
         int _cursorIndexOfNextAttemptAt = StatementColumns.columnIndex(_stmt, "next_attempt_at");
         int _cursorIndexOfLastAttemptAt = StatementColumns.columnIndex(_stmt, "last_attempt_at");
         int _cursorIndexOfErrorCode = StatementColumns.columnIndex(_stmt, "error_code");
         int _cursorIndexOfErrorMessage = StatementColumns.columnIndex(_stmt, "error_message");
         int _cursorIndexOfServerRef = StatementColumns.columnIndex(_stmt, "server_ref");
         int _cursorIndexOfCreatedAt = StatementColumns.columnIndex(_stmt, "created_at");
         int _cursorIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
         // When nothing is due, the result is an empty list, not null.
         _result = new ArrayList();

         while(_stmt.step()) {
            SyncQueueRow _item = new SyncQueueRow();
            // Text columns keep SQL NULL as Java null.
            if (_stmt.isNull(_cursorIndexOfOpId)) {
               _item.opId = null;
            } else {
               _item.opId = _stmt.getText(_cursorIndexOfOpId);
            }

            if (_stmt.isNull(_cursorIndexOfEntityType)) {
               _item.entityType = null;
            } else {
               _item.entityType = _stmt.getText(_cursorIndexOfEntityType);
            }

            if (_stmt.isNull(_cursorIndexOfEntityId)) {
               _item.entityId = null;
            } else {
               _item.entityId = _stmt.getText(_cursorIndexOfEntityId);
            }

            if (_stmt.isNull(_cursorIndexOfOpType)) {
               _item.opType = null;
            } else {
               _item.opType = _stmt.getText(_cursorIndexOfOpType);
            }

            if (_stmt.isNull(_cursorIndexOfPayload)) {
               _item.payload = null;
            } else {
               _item.payload = _stmt.getText(_cursorIndexOfPayload);
            }

            if (_stmt.isNull(_cursorIndexOfDependsOn)) {
               _item.dependsOn = null;
            } else {
               _item.dependsOn = _stmt.getText(_cursorIndexOfDependsOn);
            }

            if (_stmt.isNull(_cursorIndexOfStatus)) {
               _item.status = null;
            } else {
               _item.status = _stmt.getText(_cursorIndexOfStatus);
            }

            // The numeric columns are read without a null check, and retry_count is narrowed from
            // long to int, so a value outside the int range would wrap.
            _item.retryCount = (int)_stmt.getLong(_cursorIndexOfRetryCount);
            _item.nextAttemptAt = _stmt.getLong(_cursorIndexOfNextAttemptAt);
            _item.lastAttemptAt = _stmt.getLong(_cursorIndexOfLastAttemptAt);
            if (_stmt.isNull(_cursorIndexOfErrorCode)) {
               _item.errorCode = null;
            } else {
               _item.errorCode = _stmt.getText(_cursorIndexOfErrorCode);
            }

            if (_stmt.isNull(_cursorIndexOfErrorMessage)) {
               _item.errorMessage = null;
            } else {
               _item.errorMessage = _stmt.getText(_cursorIndexOfErrorMessage);
            }

            if (_stmt.isNull(_cursorIndexOfServerRef)) {
               _item.serverRef = null;
            } else {
               _item.serverRef = _stmt.getText(_cursorIndexOfServerRef);
            }

            _item.createdAt = _stmt.getLong(_cursorIndexOfCreatedAt);
            _item.updatedAt = _stmt.getLong(_cursorIndexOfUpdatedAt);
            // Rows are appended in query order, so the list stays oldest first.
            _result.add(_item);
         }
      } finally {
         _stmt.close();
      }

      return _result;
   }
}
