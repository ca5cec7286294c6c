/*
 * Acts as a single-argument function whose behaviour is fixed by caseIndex at construction, so one
 * class serves many call sites. Cases 0 to 13 run SQL on the SQLiteConnection passed in: counts
 * and listings over sync_queue, clearing sync_cursor, putting SYNCING rows back to PENDING, and
 * reading app_user rows into EncryptedRecord objects. Case 24 folds the entity type and status
 * rows built by cases 7 and 8 into a SyncCounts. The remaining cases take a Context, View,
 * CreationExtras or navigation object and return a related object or null. The argument is cast
 * without checks, so a type that does not match the case throws ClassCastException.
 */
package app.db.query;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.s0_2;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.taldavo.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.sync.SyncCounts;
import app.util3.IndexedStringPair;
import model.EncryptedRecord;
import model.SyncQueueRow;

public final class SyncQueryFunction implements z7.l_2 {
   /**
    * Chooses the branch in i; any value outside 0 to 28 reaches the default branch rather than
    * failing.
    */
   public final int caseIndex;

   public SyncQueryFunction(int caseIndex) {
      this.caseIndex = caseIndex;
   }

   /**
    * Each SQL branch prepares its own statement and closes it in a finally block, so the statement
    * is released even when a value is returned from inside the try or stepping throws.
    */
   @Override
   public final Object i(Object input) {
      switch (this.caseIndex) {
         case 0: {
            // A COUNT(*) without GROUP BY yields one row, so the Integer branch is the normal
            // outcome here.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare("SELECT COUNT(*) FROM sync_queue WHERE status IN ('FAILED', 'BLOCKED')");

            try {
               if (statement.step()) {
                  // The long count is cast to int, which keeps only its low 32 bits; null comes
                  // back only when no row or a NULL value is found.
                  if (!statement.isNull(0)) {
                     return Integer.valueOf((int)statement.getLong(0));
                  }
               }
            } finally {
               statement.close();
            }

            return null;
         }
         case 1: {
            // Same columns and mapping as case 6 but ordered by created_at, oldest first.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare("SELECT * FROM sync_queue WHERE status IN ('FAILED', 'BLOCKED') ORDER BY created_at");

            ArrayList rows;
            try {
               // Each returned int is used as the position of the named column for every row, so
               // the lookups happen once rather than per row.
               int opIdIndex = s1.a0_2.B(statement, "op_id");
               int entityTypeIndex = s1.a0_2.B(statement, "entity_type");
               int entityIdIndex = s1.a0_2.B(statement, "entity_id");
               int opTypeIndex = s1.a0_2.B(statement, "op_type");
               int payloadIndex = s1.a0_2.B(statement, "payload");
               int dependsOnIndex = s1.a0_2.B(statement, "depends_on");
               int statusIndex = s1.a0_2.B(statement, "status");
               int retryCountIndex = s1.a0_2.B(statement, "retry_count");
               int nextAttemptAtIndex = s1.a0_2.B(statement, "next_attempt_at");
               int lastAttemptAtIndex = s1.a0_2.B(statement, "last_attempt_at");
               int errorCodeIndex = s1.a0_2.B(statement, "error_code");
               int errorMessageIndex = s1.a0_2.B(statement, "error_message");
               int serverRefIndex = s1.a0_2.B(statement, "server_ref");
               int createdAtIndex = s1.a0_2.B(statement, "created_at");
               int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
               ArrayList list = new ArrayList();

               // step() returns false once the rows are exhausted; the list built so far is then
               // kept, so an empty result gives an empty list, never null.
               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     rows = list;
                     break;
                  }

                  // A new SyncQueueRow is made per step, so no two list elements share an object.
                  SyncQueueRow row = new SyncQueueRow();
                  // Text columns are checked with isNull first so a SQL NULL becomes a Java null
                  // instead of being read as text.
                  if (statement.isNull(opIdIndex)) {
                     row.opId = null;
                  } else {
                     row.opId = statement.getText(opIdIndex);
                  }

                  if (statement.isNull(entityTypeIndex)) {
                     row.entityType = null;
                  } else {
                     row.entityType = statement.getText(entityTypeIndex);
                  }

                  if (statement.isNull(entityIdIndex)) {
                     row.entityId = null;
                  } else {
                     row.entityId = statement.getText(entityIdIndex);
                  }

                  if (statement.isNull(opTypeIndex)) {
                     row.opType = null;
                  } else {
                     row.opType = statement.getText(opTypeIndex);
                  }

                  if (statement.isNull(payloadIndex)) {
                     row.payload = null;
                  } else {
                     row.payload = statement.getText(payloadIndex);
                  }

                  if (statement.isNull(dependsOnIndex)) {
                     row.dependsOn = null;
                  } else {
                     row.dependsOn = statement.getText(dependsOnIndex);
                  }

                  // Given this query's filter, status here holds 'FAILED' or 'BLOCKED' as raw
                  // text.
                  if (statement.isNull(statusIndex)) {
                     row.status = null;
                  } else {
                     row.status = statement.getText(statusIndex);
                  }

                  // The numeric columns are read without a null check, and retry_count is narrowed
                  // from long to int by the cast.
                  row.retryCount = (int)statement.getLong(retryCountIndex);
                  row.nextAttemptAt = statement.getLong(nextAttemptAtIndex);
                  row.lastAttemptAt = statement.getLong(lastAttemptAtIndex);
                  if (statement.isNull(errorCodeIndex)) {
                     row.errorCode = null;
                  } else {
                     row.errorCode = statement.getText(errorCodeIndex);
                  }

                  if (statement.isNull(errorMessageIndex)) {
                     row.errorMessage = null;
                  } else {
                     row.errorMessage = statement.getText(errorMessageIndex);
                  }

                  if (statement.isNull(serverRefIndex)) {
                     row.serverRef = null;
                  } else {
                     row.serverRef = statement.getText(serverRefIndex);
                  }

                  row.createdAt = statement.getLong(createdAtIndex);
                  row.updatedAt = statement.getLong(updatedAtIndex);
                  list.add(row);
               }
            } finally {
               statement.close();
            }

            return rows;
         }
         case 2: {
            // Removes every row of sync_cursor since there is no WHERE clause; a single step()
            // runs the statement and the branch returns null.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare("DELETE FROM sync_cursor");

            try {
               statement.step();
            } finally {
               statement.close();
            }

            return null;
         }
         case 3: {
            // Only FAILED rows are selected here, unlike cases 0, 1 and 6 which also include
            // BLOCKED; without ORDER BY the op_id order is whatever SQLite produces.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare("SELECT op_id FROM sync_queue WHERE status = 'FAILED'");

            ArrayList opIds;
            try {
               ArrayList list = new ArrayList();

               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     opIds = list;
                     break;
                  }

                  String opId;
                  // A NULL op_id is added as a null element, so the list size always matches the
                  // number of matching rows.
                  if (statement.isNull(0)) {
                     opId = null;
                  } else {
                     opId = statement.getText(0);
                  }

                  list.add(opId);
               }
            } finally {
               statement.close();
            }

            return opIds;
         }
         case 4: {
            // Pending operations whose dependency has not completed yet
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT COUNT(*) FROM sync_queue q WHERE q.status = 'PENDING' AND q.depends_on IS NOT NULL AND NOT EXISTS (SELECT 1 FROM sync_queue d WHERE d.op_id = q.depends_on AND d.status = 'DONE')");

            // For a PENDING row with depends_on 'B': it is counted when no row has op_id 'B' or
            // that row's status is anything but DONE, and skipped once B is DONE; PENDING rows
            // with no depends_on never count.
            try {
               if (statement.step()) {
                  // Same one-row result as case 0; null is returned only if the count comes back
                  // NULL or no row is found.
                  if (!statement.isNull(0)) {
                     return Integer.valueOf((int)statement.getLong(0));
                  }
               }
            } finally {
               statement.close();
            }

            return null;
         }
         case 5: {
            // Counts rows in PENDING or SYNCING, the two statuses case 9 moves between; FAILED and
            // BLOCKED rows are counted by case 0 instead.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare("SELECT COUNT(*) FROM sync_queue WHERE status IN ('PENDING', 'SYNCING')");

            try {
               if (statement.step()) {
                  if (!statement.isNull(0)) {
                     return Integer.valueOf((int)statement.getLong(0));
                  }
               }
            } finally {
               statement.close();
            }

            return null;
         }
         case 6: {
            // Same columns and mapping as case 1, but most recently updated first, so the latest
            // change to a failed or blocked operation heads the list.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT * FROM sync_queue WHERE status IN ('FAILED', 'BLOCKED') ORDER BY updated_at DESC");

            ArrayList rows;
            try {
               int opIdIndex = s1.a0_2.B(statement, "op_id");
               int entityTypeIndex = s1.a0_2.B(statement, "entity_type");
               int entityIdIndex = s1.a0_2.B(statement, "entity_id");
               int opTypeIndex = s1.a0_2.B(statement, "op_type");
               int payloadIndex = s1.a0_2.B(statement, "payload");
               int dependsOnIndex = s1.a0_2.B(statement, "depends_on");
               int statusIndex = s1.a0_2.B(statement, "status");
               int retryCountIndex = s1.a0_2.B(statement, "retry_count");
               int nextAttemptAtIndex = s1.a0_2.B(statement, "next_attempt_at");
               int lastAttemptAtIndex = s1.a0_2.B(statement, "last_attempt_at");
               int errorCodeIndex = s1.a0_2.B(statement, "error_code");
               int errorMessageIndex = s1.a0_2.B(statement, "error_message");
               int serverRefIndex = s1.a0_2.B(statement, "server_ref");
               int createdAtIndex = s1.a0_2.B(statement, "created_at");
               int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
               ArrayList list = new ArrayList();

               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     rows = list;
                     break;
                  }

                  SyncQueueRow row = new SyncQueueRow();
                  if (statement.isNull(opIdIndex)) {
                     row.opId = null;
                  } else {
                     row.opId = statement.getText(opIdIndex);
                  }

                  if (statement.isNull(entityTypeIndex)) {
                     row.entityType = null;
                  } else {
                     row.entityType = statement.getText(entityTypeIndex);
                  }

                  if (statement.isNull(entityIdIndex)) {
                     row.entityId = null;
                  } else {
                     row.entityId = statement.getText(entityIdIndex);
                  }

                  if (statement.isNull(opTypeIndex)) {
                     row.opType = null;
                  } else {
                     row.opType = statement.getText(opTypeIndex);
                  }

                  if (statement.isNull(payloadIndex)) {
                     row.payload = null;
                  } else {
                     row.payload = statement.getText(payloadIndex);
                  }

                  if (statement.isNull(dependsOnIndex)) {
                     row.dependsOn = null;
                  } else {
                     row.dependsOn = statement.getText(dependsOnIndex);
                  }

                  if (statement.isNull(statusIndex)) {
                     row.status = null;
                  } else {
                     row.status = statement.getText(statusIndex);
                  }

                  row.retryCount = (int)statement.getLong(retryCountIndex);
                  row.nextAttemptAt = statement.getLong(nextAttemptAtIndex);
                  row.lastAttemptAt = statement.getLong(lastAttemptAtIndex);
                  if (statement.isNull(errorCodeIndex)) {
                     row.errorCode = null;
                  } else {
                     row.errorCode = statement.getText(errorCodeIndex);
                  }

                  if (statement.isNull(errorMessageIndex)) {
                     row.errorMessage = null;
                  } else {
                     row.errorMessage = statement.getText(errorMessageIndex);
                  }

                  if (statement.isNull(serverRefIndex)) {
                     row.serverRef = null;
                  } else {
                     row.serverRef = statement.getText(serverRefIndex);
                  }

                  row.createdAt = statement.getLong(createdAtIndex);
                  row.updatedAt = statement.getLong(updatedAtIndex);
                  list.add(row);
               }
            } finally {
               statement.close();
            }

            return rows;
         }
         case 7: {
            // Returns one row per entity_type and status pair among PENDING, SYNCING, FAILED and
            // BLOCKED, so a type with rows in two of these statuses yields two pairs.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT entity_type AS entityType, status, COUNT(*) AS count FROM sync_queue WHERE status IN ('PENDING', 'SYNCING', 'FAILED', 'BLOCKED') GROUP BY entity_type, status");

            ArrayList counts;
            try {
               ArrayList list = new ArrayList();

               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     counts = list;
                     break;
                  }

                  // Column 0 goes to first, column 1 to second and the count to index; this is the
                  // shape aggregateSyncCounts reads in case 24.
                  IndexedStringPair pair = new IndexedStringPair();
                  String text;
                  if (statement.isNull(0)) {
                     text = null;
                  } else {
                     text = statement.getText(0);
                  }

                  pair.first = text;
                  if (statement.isNull(1)) {
                     text = null;
                  } else {
                     text = statement.getText(1);
                  }

                  pair.second = text;
                  pair.index = (int)statement.getLong(2);
                  // Pairs are added in the order SQLite returns the groups, since no ORDER BY is
                  // given.
                  list.add(pair);
               }
            } finally {
               statement.close();
            }

            return counts;
         }
         case 8: {
            // Identical to case 7, so either index yields the same list for the same database
            // state.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT entity_type AS entityType, status, COUNT(*) AS count FROM sync_queue WHERE status IN ('PENDING', 'SYNCING', 'FAILED', 'BLOCKED') GROUP BY entity_type, status");

            ArrayList counts;
            try {
               ArrayList list = new ArrayList();

               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     counts = list;
                     break;
                  }

                  IndexedStringPair pair = new IndexedStringPair();
                  String text;
                  if (statement.isNull(0)) {
                     text = null;
                  } else {
                     text = statement.getText(0);
                  }

                  pair.first = text;
                  if (statement.isNull(1)) {
                     text = null;
                  } else {
                     text = statement.getText(1);
                  }

                  pair.second = text;
                  pair.index = (int)statement.getLong(2);
                  list.add(pair);
               }
            } finally {
               statement.close();
            }

            return counts;
         }
         case 9: {
            // Put interrupted operations back into the pending state
            SQLiteConnection connection = (SQLiteConnection)input;
            SQLiteStatement statement = connection.prepare("UPDATE sync_queue SET status = 'PENDING' WHERE status = 'SYNCING'");

            // The update is stepped before n2.c0_2.A is called with the same connection, and that
            // call's result becomes this case's return value; the statement is closed only after
            // it returns.
            try {
               statement.step();
               return n2.c0_2.A(connection);
            } finally {
               statement.close();
            }
         }
         case 10: {
            // Orders super admins first, then active users, then by name ignoring case: for users
            // (0, active, 'bob'), (1, inactive, 'Zed') and (0, active, 'Amy') the result is Zed,
            // Amy, bob.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT * FROM app_user ORDER BY is_super_admin DESC, active DESC, name COLLATE NOCASE");

            ArrayList users;
            try {
               int idIndex = s1.a0_2.B(statement, "id");
               int usernameIndex = s1.a0_2.B(statement, "username");
               int nameIndex = s1.a0_2.B(statement, "name");
               int emailIndex = s1.a0_2.B(statement, "email");
               int roleIdIndex = s1.a0_2.B(statement, "role_id");
               int superAdminIndex = s1.a0_2.B(statement, "is_super_admin");
               int activeIndex = s1.a0_2.B(statement, "active");
               int locallyDisabledIndex = s1.a0_2.B(statement, "locally_disabled");
               int maxDiscountIndex = s1.a0_2.B(statement, "max_discount_percent");
               int passwordHashIndex = s1.a0_2.B(statement, "password_hash");
               int passwordSaltIndex = s1.a0_2.B(statement, "password_salt");
               int hashIterationsIndex = s1.a0_2.B(statement, "hash_iterations");
               int mustChangePasswordIndex = s1.a0_2.B(statement, "must_change_password");
               int failedAttemptsIndex = s1.a0_2.B(statement, "failed_attempts");
               int lockedUntilIndex = s1.a0_2.B(statement, "locked_until");
               int lastLoginIndex = s1.a0_2.B(statement, "last_login");
               int originIndex = s1.a0_2.B(statement, "origin");
               int backendUserIdIndex = s1.a0_2.B(statement, "backend_user_id");
               int credentialVersionIndex = s1.a0_2.B(statement, "credential_version");
               int credentialsStaleIndex = s1.a0_2.B(statement, "credentials_stale");
               int createdAtIndex = s1.a0_2.B(statement, "created_at");
               int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
               ArrayList list = new ArrayList();

               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     users = list;
                     break;
                  }

                  // Columns are stored in EncryptedRecord fields by position in this code: id to
                  // key, username to name, name to path, email to iv and role_id to salt, with the
                  // other columns mapped below in the same way.
                  EncryptedRecord user = new EncryptedRecord();
                  if (statement.isNull(idIndex)) {
                     user.key = null;
                  } else {
                     user.key = statement.getText(idIndex);
                  }

                  if (statement.isNull(usernameIndex)) {
                     user.name = null;
                  } else {
                     user.name = statement.getText(usernameIndex);
                  }

                  if (statement.isNull(nameIndex)) {
                     user.path = null;
                  } else {
                     user.path = statement.getText(nameIndex);
                  }

                  if (statement.isNull(emailIndex)) {
                     user.iv = null;
                  } else {
                     user.iv = statement.getText(emailIndex);
                  }

                  if (statement.isNull(roleIdIndex)) {
                     user.salt = null;
                  } else {
                     user.salt = statement.getText(roleIdIndex);
                  }

                  // Integer flags such as is_super_admin, active and locally_disabled become
                  // booleans by comparing with 0, so any non-zero value reads as true.
                  user.compressed = (int)statement.getLong(superAdminIndex) != 0;
                  user.active = (int)statement.getLong(activeIndex) != 0;
                  user.deleted = (int)statement.getLong(locallyDisabledIndex) != 0;
                  // max_discount_percent keeps NULL as a null keyId instead of 0, so a NULL stays
                  // distinguishable from a stored 0.
                  if (statement.isNull(maxDiscountIndex)) {
                     user.keyId = null;
                  } else {
                     user.keyId = (int)statement.getLong(maxDiscountIndex);
                  }

                  // password_hash and password_salt are read as blobs into cipher and mac, with
                  // NULL kept as null.
                  if (statement.isNull(passwordHashIndex)) {
                     user.cipher = null;
                  } else {
                     user.cipher = statement.getBlob(passwordHashIndex);
                  }

                  if (statement.isNull(passwordSaltIndex)) {
                     user.mac = null;
                  } else {
                     user.mac = statement.getBlob(passwordSaltIndex);
                  }

                  // hash_iterations, failed_attempts, locked_until and last_login have no null
                  // check and land in iterations, version, createdAt and expiresAt.
                  user.iterations = (int)statement.getLong(hashIterationsIndex);
                  user.signed = (int)statement.getLong(mustChangePasswordIndex) != 0;
                  user.version = (int)statement.getLong(failedAttemptsIndex);
                  user.createdAt = statement.getLong(lockedUntilIndex);
                  user.expiresAt = statement.getLong(lastLoginIndex);
                  if (statement.isNull(originIndex)) {
                     user.location = null;
                  } else {
                     user.location = statement.getText(originIndex);
                  }

                  if (statement.isNull(backendUserIdIndex)) {
                     user.owner = null;
                  } else {
                     user.owner = statement.getText(backendUserIdIndex);
                  }

                  if (statement.isNull(credentialVersionIndex)) {
                     user.label = null;
                  } else {
                     user.label = statement.getText(credentialVersionIndex);
                  }

                  // credentials_stale becomes locked, and created_at and updated_at go to lastUsed
                  // and useCount.
                  user.locked = (int)statement.getLong(credentialsStaleIndex) != 0;
                  user.lastUsed = statement.getLong(createdAtIndex);
                  user.useCount = statement.getLong(updatedAtIndex);
                  list.add(user);
               }
            } finally {
               statement.close();
            }

            return users;
         }
         case 11:
            return loadBackendUsers(input);
         case 12: {
            // Counts users that are both super admin and active; the ternary yields 0 rather than
            // null when step() finds no row, unlike cases 0, 4 and 5.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT COUNT(*) FROM app_user WHERE is_super_admin = 1 AND active = 1");

            try {
               int count = statement.step() ? (int)statement.getLong(0) : 0;
               return Integer.valueOf(count);
            } finally {
               statement.close();
            }
         }
         case 13: {
            // DISTINCT returns each user_id once even when that user has several LOCAL rows with
            // granted 0.
            SQLiteStatement statement = ((SQLiteConnection)input).prepare(
                  "SELECT DISTINCT user_id FROM user_permission WHERE source = 'LOCAL' AND granted = 0");

            ArrayList userIds;
            try {
               ArrayList list = new ArrayList();

               while (true) {
                  boolean hasRow = statement.step();
                  if (!hasRow) {
                     userIds = list;
                     break;
                  }

                  String userId;
                  // DISTINCT keeps at most one NULL user_id, which appears here as a single null
                  // element.
                  if (statement.isNull(0)) {
                     userId = null;
                  } else {
                     userId = statement.getText(0);
                  }

                  list.add(userId);
               }
            } finally {
               statement.close();
            }

            return userIds;
         }
         case 14: {
            // Returns Boolean true exactly when the argument is null; the argument is not
            // otherwise used.
            boolean isNull = input == null;
            return Boolean.valueOf(isNull);
         }
         case 15: {
            Context context = (Context)input;
            a8.j_2.e(context, "it");
            // Unwraps one level of ContextWrapper; a Context that is not a wrapper gives null, so
            // applying this repeatedly walks through nested wrappers down to a Context that is not
            // one and then yields null.
            return context instanceof ContextWrapper ? ((ContextWrapper)context).getBaseContext() : null;
         }
         // Same unwrapping as case 15.
         case 16: {
            Context context = (Context)input;
            a8.j_2.e(context, "it");
            return context instanceof ContextWrapper ? ((ContextWrapper)context).getBaseContext() : null;
         }
         case 17:
            a8.j_2.e((androidx.lifecycle.viewmodel.CreationExtras)input, "$this$initializer");
            // Creates a fresh NavControllerViewModel each time the initializer runs; the extras
            // are passed only to a8.j_2.e and not otherwise read.
            return new androidx.navigation.NavControllerViewModel();
         case 18: {
            Context context = (Context)input;
            a8.j_2.e(context, "it");
            // Same result as cases 15 and 16, written with an intermediate variable: a non-wrapper
            // gives null.
            ContextWrapper wrapper = context instanceof ContextWrapper ? (ContextWrapper)context : null;
            return wrapper != null ? wrapper.getBaseContext() : null;
         }
         case 19: {
            Context context = (Context)input;
            a8.j_2.e(context, "it");
            // Returns the Context itself when it is an Activity, else null; no unwrapping happens
            // here, so a wrapped Activity yields null unless the caller unwraps first, for example
            // with case 15.
            return context instanceof Activity ? (Activity)context : null;
         }
         case 20: {
            j1.v_2 destination = (j1.v_2)input;
            a8.j_2.e(destination, "it");
            // Returns the argument's i_2 field, a j1.w_2 that case 27 treats as possibly null.
            return destination.i_2;
         }
         case 21: {
            j1.v_2 destination = (j1.v_2)input;
            a8.j_2.e(destination, "it");
            j1.v_2 startNode;
            // Only a j1.w_2 argument gives a result: its h method is called with its own m.b
            // value; any other argument gives null.
            if (destination instanceof j1.w_2) {
               j1.w_2 graph = (j1.w_2)destination;
               startNode = graph.h(graph.m.b);
            } else {
               startNode = null;
            }

            return startNode;
         }
         case 22: {
            View view = (View)input;
            a8.j_2.e(view, "it");
            ViewParent parent = view.getParent();
            // getParent() is not always a View, for example at the top of a window's hierarchy,
            // and is null for a detached view, so the cast is guarded and null is returned in both
            // cases.
            return parent instanceof View ? (View)parent : null;
         }
         case 23: {
            View view = (View)input;
            a8.j_2.e(view, "it");
            // The tag is looked up under R.id.nav_controller_view_tag only, so an object stored
            // under any other key is not found here.
            Object tag = view.getTag(R.id.nav_controller_view_tag);
            // The tag may hold either a WeakReference or the j1.y_2 directly; the reference is
            // read with get(), so it yields null once its referent has been cleared, and any other
            // tag value also gives null.
            return tag instanceof WeakReference
                  ? (j1.y_2)((WeakReference)tag).get()
                  : (tag instanceof j1.y_2 ? (j1.y_2)tag : null);
         }
         case 24:
            // Expects the IndexedStringPair list built by case 7 or 8.
            return aggregateSyncCounts(input);
         case 25:
            a8.j_2.e((androidx.lifecycle.viewmodel.CreationExtras)input, "$this$initializer");
            // Creates a new ClearEntryStateViewModel on each call, with the extras used only in
            // the a8.j_2.e call.
            return new androidx.navigation.fragment.FragmentNavigator.ClearEntryStateViewModel();
         case 26: {
            androidx.lifecycle.viewmodel.CreationExtras extras = (androidx.lifecycle.viewmodel.CreationExtras)input;
            a8.j_2.e(extras, "$this$initializer");
            // Unlike cases 17 and 25, this initializer reads the extras, handing the result of
            // s0_2.b to the new m1.b_2.
            return new m1.b_2(s0_2.b(extras));
         }
         case 27: {
            j1.v_2 destination = (j1.v_2)input;
            a8.j_2.e(destination, "destination");
            // If i_2 is null, or its m.b differs from this destination's h.b, null is returned:
            // with h.b 4 and i_2.m.b 4 the parent comes back, with i_2.m.b 9 it does not.
            j1.w_2 parent = destination.i_2;
            // Only a parent whose start destination is this destination
            if (parent == null
                  || parent.m.b != destination.h.b) {
               parent = null;
            }

            return parent;
         }
         case 28: {
            j1.v_2 destination = (j1.v_2)input;
            a8.j_2.e(destination, "destination");
            // Same check as case 27, repeated under a separate index.
            j1.w_2 parent = destination.i_2;
            if (parent == null
                  || parent.m.b != destination.h.b) {
               parent = null;
            }

            return parent;
         }
         default: {
            j1.v_2 destination = (j1.v_2)input;
            a8.j_2.e(destination, "it");
            // Every index not matched above, including any above 28, lands here and returns the
            // argument's h.b value.
            return destination.h.b;
         }
      }
   }

   /**
    * Backs case 11 with the same column lookups and EncryptedRecord mapping as case 10, so a
    * change to the app_user mapping has to be made in both places.
    */
   private final Object loadBackendUsers(Object input) {
      // Only users whose backend_user_id is non-NULL are returned, and without ORDER BY their
      // order is not defined.
      SQLiteStatement statement = ((SQLiteConnection)input).prepare("SELECT * FROM app_user WHERE backend_user_id IS NOT NULL");

      ArrayList users;
      try {
         int idIndex = s1.a0_2.B(statement, "id");
         int usernameIndex = s1.a0_2.B(statement, "username");
         int nameIndex = s1.a0_2.B(statement, "name");
         int emailIndex = s1.a0_2.B(statement, "email");
         int roleIdIndex = s1.a0_2.B(statement, "role_id");
         int superAdminIndex = s1.a0_2.B(statement, "is_super_admin");
         int activeIndex = s1.a0_2.B(statement, "active");
         int locallyDisabledIndex = s1.a0_2.B(statement, "locally_disabled");
         int maxDiscountIndex = s1.a0_2.B(statement, "max_discount_percent");
         int passwordHashIndex = s1.a0_2.B(statement, "password_hash");
         int passwordSaltIndex = s1.a0_2.B(statement, "password_salt");
         int hashIterationsIndex = s1.a0_2.B(statement, "hash_iterations");
         int mustChangePasswordIndex = s1.a0_2.B(statement, "must_change_password");
         int failedAttemptsIndex = s1.a0_2.B(statement, "failed_attempts");
         int lockedUntilIndex = s1.a0_2.B(statement, "locked_until");
         int lastLoginIndex = s1.a0_2.B(statement, "last_login");
         int originIndex = s1.a0_2.B(statement, "origin");
         int backendUserIdIndex = s1.a0_2.B(statement, "backend_user_id");
         int credentialVersionIndex = s1.a0_2.B(statement, "credential_version");
         int credentialsStaleIndex = s1.a0_2.B(statement, "credentials_stale");
         int createdAtIndex = s1.a0_2.B(statement, "created_at");
         int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
         ArrayList list = new ArrayList();

         while (true) {
            boolean hasRow = statement.step();
            if (!hasRow) {
               users = list;
               break;
            }

            EncryptedRecord user = new EncryptedRecord();
            if (statement.isNull(idIndex)) {
               user.key = null;
            } else {
               user.key = statement.getText(idIndex);
            }

            if (statement.isNull(usernameIndex)) {
               user.name = null;
            } else {
               user.name = statement.getText(usernameIndex);
            }

            if (statement.isNull(nameIndex)) {
               user.path = null;
            } else {
               user.path = statement.getText(nameIndex);
            }

            if (statement.isNull(emailIndex)) {
               user.iv = null;
            } else {
               user.iv = statement.getText(emailIndex);
            }

            if (statement.isNull(roleIdIndex)) {
               user.salt = null;
            } else {
               user.salt = statement.getText(roleIdIndex);
            }

            user.compressed = (int)statement.getLong(superAdminIndex) != 0;
            user.active = (int)statement.getLong(activeIndex) != 0;
            user.deleted = (int)statement.getLong(locallyDisabledIndex) != 0;
            if (statement.isNull(maxDiscountIndex)) {
               user.keyId = null;
            } else {
               user.keyId = (int)statement.getLong(maxDiscountIndex);
            }

            if (statement.isNull(passwordHashIndex)) {
               user.cipher = null;
            } else {
               user.cipher = statement.getBlob(passwordHashIndex);
            }

            if (statement.isNull(passwordSaltIndex)) {
               user.mac = null;
            } else {
               user.mac = statement.getBlob(passwordSaltIndex);
            }

            user.iterations = (int)statement.getLong(hashIterationsIndex);
            user.signed = (int)statement.getLong(mustChangePasswordIndex) != 0;
            user.version = (int)statement.getLong(failedAttemptsIndex);
            user.createdAt = statement.getLong(lockedUntilIndex);
            user.expiresAt = statement.getLong(lastLoginIndex);
            if (statement.isNull(originIndex)) {
               user.location = null;
            } else {
               user.location = statement.getText(originIndex);
            }

            if (statement.isNull(backendUserIdIndex)) {
               user.owner = null;
            } else {
               user.owner = statement.getText(backendUserIdIndex);
            }

            if (statement.isNull(credentialVersionIndex)) {
               user.label = null;
            } else {
               user.label = statement.getText(credentialVersionIndex);
            }

            user.locked = (int)statement.getLong(credentialsStaleIndex) != 0;
            user.lastUsed = statement.getLong(createdAtIndex);
            user.useCount = statement.getLong(updatedAtIndex);
            list.add(user);
         }
      } finally {
         statement.close();
      }

      return users;
   }

   // Sums the per entity type and status counts into totals
   private final Object aggregateSyncCounts(Object input) {
      // The List is cast unchecked, so every element must be an IndexedStringPair; another element
      // type fails with ClassCastException inside the loop.
      List items = (List)input;
      SyncCounts counts = new SyncCounts();
      // A null input skips the loop, leaving every total at the value SyncCounts starts with.
      if (items != null) {
         // The checks are independent, so one pair can add to several totals; with pairs (sale,
         // FAILED, 3) and (other, PENDING, 2), totalCount becomes 5 and failedCount 3.
         for (IndexedStringPair pair : (List<IndexedStringPair>)items) {
            // index holds the grouped COUNT(*), so totalCount is the number of queue rows across
            // all listed statuses.
            counts.totalCount += pair.index;
            if ("sale".equals(pair.first)) {
               counts.pendingCount = counts.pendingCount + pair.index;
            }

            if ("product".equals(pair.first)) {
               counts.problemCount = counts.problemCount + pair.index;
            }

            // status is compared exactly, so case matters: 'failed' would not match.
            if ("FAILED".equals(pair.second)) {
               counts.failedCount = counts.failedCount + pair.index;
            }

            if ("BLOCKED".equals(pair.second)) {
               counts.syncedCount += pair.index;
            }
         }
      }

      // A new SyncCounts is returned on every call, never shared between calls.
      return counts;
   }
}
