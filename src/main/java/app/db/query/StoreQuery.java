/*
 * Runs one fixed SQLite read or write per instance, over the sale, sale line, payment, held sale,
 * role, user, permission, stock adjustment, sync queue and sync cursor tables. The caller builds
 * the object with a string and an integer selector, then passes a connection to i, which prepares
 * the statement that kind selects, binds the string as its parameter, maps the result columns into
 * model objects and closes the statement. Single-row lookups yield an object or null, list queries
 * a possibly empty ArrayList, the count an int, and the two writes whatever n2.c0_2.A returns. Any
 * other selector treats the argument as a string instead.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import model.EncryptedRecord;
import model.JsonRecord;
import model.Pair;
import model.ProgressRecord;
import model.RolePermission;
import model.SaleLine;
import model.Snapshot;
import model.StockAdjustmentEntry;
import model.SyncQueueRow;
import model.Transaction;

/**
 * The suppression covers the raw ArrayList adds in the list queries and the cast to the type
 * variable T in rethrow, both of which the compiler would otherwise flag as unchecked.
 */
@SuppressWarnings("unchecked")
public final class StoreQuery implements z7.l_2 {
  /** Selects which query or transformation {@link #i(Object)} performs. */
  public final int kind;
  /**
   * The one value every query binds, three times in kind 16, and the left operand in the default
   * branch. In the query cases a null key is bound as SQL NULL, which an "=" comparison never
   * matches, so those lookups return null, an empty list or a count of 0.
   */
  public final String key;

  /**
   * The text comes first and the selector second. For example, new StoreQuery("S-1", 9) reads the
   * sale whose id is "S-1", and new StoreQuery("S-1", 7) adds one to that sale's print count.
   */
  public StoreQuery(String str, int i) {
    this.kind = i;
    this.key = str;
  }

  /**
   * Used by kind 9. Returns a Transaction built from the first row whose id equals key, or null
   * when no row matches; any further matching rows are never read.
   */
  private final Object findSaleById(Object obj) throws Exception {
    // The statement is prepared before the try, so if prepare itself throws there is no statement
    // for the finally block to close.
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM sale WHERE id = ?");
    try {
      String key = this.key;
      // A null key goes through bindNull rather than bindText. Since id = NULL is never true in
      // SQL, the lookup then returns null.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
      // Each column name is passed to s1.a0_2.B once, before the first step, and the int it
      // returns is the index used for every read of that column below.
      int idIndex = s1.a0_2.B(statement, "id");
      int receiptNoIndex = s1.a0_2.B(statement, "receipt_no");
      int statusIndex = s1.a0_2.B(statement, "status");
      int soldAtIndex = s1.a0_2.B(statement, "sold_at");
      int cashierIdIndex = s1.a0_2.B(statement, "cashier_id");
      int cashierUsernameIndex = s1.a0_2.B(statement, "cashier_username");
      int cashierNameIndex = s1.a0_2.B(statement, "cashier_name");
      int customerIdIndex = s1.a0_2.B(statement, "customer_id");
      int customerNameIndex = s1.a0_2.B(statement, "customer_name");
      int currencySymbolIndex = s1.a0_2.B(statement, "currency_symbol");
      int decimalsIndex = s1.a0_2.B(statement, "decimals");
      int itemCountIndex = s1.a0_2.B(statement, "item_count");
      int subtotalIndex = s1.a0_2.B(statement, "subtotal");
      int autoDiscountIndex = s1.a0_2.B(statement, "auto_discount");
      int lineDiscountIndex = s1.a0_2.B(statement, "line_discount");
      int orderDiscountIndex = s1.a0_2.B(statement, "order_discount");
      int discountTotalIndex = s1.a0_2.B(statement, "discount_total");
      int discountReasonIndex = s1.a0_2.B(statement, "discount_reason");
      int autoRulesIndex = s1.a0_2.B(statement, "auto_rules");
      int taxRateIndex = s1.a0_2.B(statement, "tax_rate");
      int taxAmountIndex = s1.a0_2.B(statement, "tax_amount");
      int totalIndex = s1.a0_2.B(statement, "total");
      int paymentMethodIndex = s1.a0_2.B(statement, "payment_method");
      int paymentLabelIndex = s1.a0_2.B(statement, "payment_label");
      int tenderedIndex = s1.a0_2.B(statement, "tendered");
      int changeDueIndex = s1.a0_2.B(statement, "change_due");
      int noteIndex = s1.a0_2.B(statement, "note");
      int syncStateIndex = s1.a0_2.B(statement, "sync_state");
      int serverIdIndex = s1.a0_2.B(statement, "server_id");
      int syncErrorIndex = s1.a0_2.B(statement, "sync_error");
      int syncedAtIndex = s1.a0_2.B(statement, "synced_at");
      int stockShortfallIndex = s1.a0_2.B(statement, "stock_shortfall");
      int appVersionIndex = s1.a0_2.B(statement, "app_version");
      int createdAtIndex = s1.a0_2.B(statement, "created_at");
      int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
      int refundedTotalIndex = s1.a0_2.B(statement, "refunded_total");
      int printCountIndex = s1.a0_2.B(statement, "print_count");
      // Stays null when step returns false, which is how the caller learns that no sale has this
      // id.
      Transaction result = null;
      if (statement.step()) {
        Transaction transaction = new Transaction();
        // Columns land in fields whose names differ from theirs: receipt_no goes into name,
        // cashier_id into note, cashier_username into location, cashier_name into owner,
        // customer_name into merchantId and currency_symbol into channel. Callers read the sale
        // through these field names, so a change on either side must keep the pairing.
        if (statement.isNull(idIndex)) {
          transaction.key = null;
        } else {
          transaction.key = statement.getText(idIndex);
        }
        if (statement.isNull(receiptNoIndex)) {
          transaction.name = null;
        } else {
          transaction.name = statement.getText(receiptNoIndex);
        }
        if (statement.isNull(statusIndex)) {
          transaction.status = null;
        } else {
          transaction.status = statement.getText(statusIndex);
        }
        // Numeric columns such as sold_at are read with getLong and no isNull check. Unlike the
        // text fields, these fields therefore have no way to record a SQL NULL.
        transaction.createdAt = statement.getLong(soldAtIndex);
        if (statement.isNull(cashierIdIndex)) {
          transaction.note = null;
        } else {
          transaction.note = statement.getText(cashierIdIndex);
        }
        if (statement.isNull(cashierUsernameIndex)) {
          transaction.location = null;
        } else {
          transaction.location = statement.getText(cashierUsernameIndex);
        }
        if (statement.isNull(cashierNameIndex)) {
          transaction.owner = null;
        } else {
          transaction.owner = statement.getText(cashierNameIndex);
        }
        if (statement.isNull(customerIdIndex)) {
          transaction.customerId = null;
        } else {
          transaction.customerId = statement.getText(customerIdIndex);
        }
        if (statement.isNull(customerNameIndex)) {
          transaction.merchantId = null;
        } else {
          transaction.merchantId = statement.getText(customerNameIndex);
        }
        if (statement.isNull(currencySymbolIndex)) {
          transaction.channel = null;
        } else {
          transaction.channel = statement.getText(currencySymbolIndex);
        }
        // decimals is narrowed to int by a cast that keeps the low 32 bits; a stored 2 gives 2.
        // The numeric run continues with item_count into startedAt, subtotal into updatedAt and
        // the three discount columns into finishedAt, settledAt and refundedAmount.
        transaction.retries = (int) statement.getLong(decimalsIndex);
        transaction.startedAt = statement.getLong(itemCountIndex);
        transaction.updatedAt = statement.getLong(subtotalIndex);
        transaction.finishedAt = statement.getLong(autoDiscountIndex);
        transaction.settledAt = statement.getLong(lineDiscountIndex);
        transaction.refundedAmount = statement.getLong(orderDiscountIndex);
        transaction.voidedAt = statement.getLong(discountTotalIndex);
        if (statement.isNull(discountReasonIndex)) {
          transaction.receiptId = null;
        } else {
          transaction.receiptId = statement.getText(discountReasonIndex);
        }
        if (statement.isNull(autoRulesIndex)) {
          transaction.payloadJson = null;
        } else {
          transaction.payloadJson = statement.getText(autoRulesIndex);
        }
        if (statement.isNull(taxRateIndex)) {
          transaction.amountText = null;
        } else {
          transaction.amountText = statement.getText(taxRateIndex);
        }
        // tax_amount goes into batchId and total into terminalId. Later, tendered becomes
        // clientTimestamp and change_due becomes serverTimestamp.
        transaction.batchId = statement.getLong(taxAmountIndex);
        transaction.terminalId = statement.getLong(totalIndex);
        if (statement.isNull(paymentMethodIndex)) {
          transaction.sourceUrl = null;
        } else {
          transaction.sourceUrl = statement.getText(paymentMethodIndex);
        }
        if (statement.isNull(paymentLabelIndex)) {
          transaction.sourceRef = null;
        } else {
          transaction.sourceRef = statement.getText(paymentLabelIndex);
        }
        transaction.clientTimestamp = statement.getLong(tenderedIndex);
        transaction.serverTimestamp = statement.getLong(changeDueIndex);
        if (statement.isNull(noteIndex)) {
          transaction.authCode = null;
        } else {
          transaction.authCode = statement.getText(noteIndex);
        }
        if (statement.isNull(syncStateIndex)) {
          transaction.state = null;
        } else {
          transaction.state = statement.getText(syncStateIndex);
        }
        if (statement.isNull(serverIdIndex)) {
          transaction.currency = null;
        } else {
          transaction.currency = statement.getText(serverIdIndex);
        }
        if (statement.isNull(syncErrorIndex)) {
          transaction.description = null;
        } else {
          transaction.description = statement.getText(syncErrorIndex);
        }
        // synced_at is the only numeric sale column given a null check. When it is NULL, expiresAt
        // is set to null, so that field is a reference type and readers must handle null.
        if (statement.isNull(syncedAtIndex)) {
          transaction.expiresAt = null;
        } else {
          transaction.expiresAt = statement.getLong(syncedAtIndex);
        }
        if (statement.isNull(stockShortfallIndex)) {
          transaction.failureReason = null;
        } else {
          transaction.failureReason = statement.getText(stockShortfallIndex);
        }
        if (statement.isNull(appVersionIndex)) {
          transaction.memo = null;
        } else {
          transaction.memo = statement.getText(appVersionIndex);
        }
        // created_at goes into amount, updated_at into fee and refunded_total into tip. The last
        // column, print_count, is the counter that kind 7 increments.
        transaction.amount = statement.getLong(createdAtIndex);
        transaction.fee = statement.getLong(updatedAtIndex);
        transaction.tip = statement.getLong(refundedTotalIndex);
        transaction.attempts = (int) statement.getLong(printCountIndex);
        result = transaction;
      }
      return result;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 10. Returns a StockAdjustmentEntry for the first stock_adjustment row whose id
   * equals key, or null. Here the field names follow the column names one for one.
   */
  private final Object findStockAdjustmentById(Object obj) throws Exception {
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM stock_adjustment WHERE id = ?");
    try {
      String key = this.key;
      // With a null key the comparison id = NULL matches nothing, so the method returns null
      // without reading any column.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
      // The indices come from s1.a0_2.B by column name before step runs. Each index is then reused
      // for both the isNull test and the read of its column.
      int idIndex = s1.a0_2.B(statement, "id");
      int productIdIndex = s1.a0_2.B(statement, "product_id");
      int variantIdIndex = s1.a0_2.B(statement, "variant_id");
      int productNameIndex = s1.a0_2.B(statement, "product_name");
      int skuIndex = s1.a0_2.B(statement, "sku");
      int kindIndex = s1.a0_2.B(statement, "kind");
      int deltaIndex = s1.a0_2.B(statement, "delta");
      int beforeQtyIndex = s1.a0_2.B(statement, "before_qty");
      int reasonIndex = s1.a0_2.B(statement, "reason");
      int noteIndex = s1.a0_2.B(statement, "note");
      int userIdIndex = s1.a0_2.B(statement, "user_id");
      int userNameIndex = s1.a0_2.B(statement, "user_name");
      int syncStateIndex = s1.a0_2.B(statement, "sync_state");
      int syncErrorIndex = s1.a0_2.B(statement, "sync_error");
      int serverAfterIndex = s1.a0_2.B(statement, "server_after");
      int createdAtIndex = s1.a0_2.B(statement, "created_at");
      int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
      // Remains null if step finds no row, which is the caller's signal that no such adjustment
      // exists.
      StockAdjustmentEntry result = null;
      if (statement.step()) {
        StockAdjustmentEntry entry = new StockAdjustmentEntry();
        if (statement.isNull(idIndex)) {
          entry.id = null;
        } else {
          entry.id = statement.getText(idIndex);
        }
        if (statement.isNull(productIdIndex)) {
          entry.productId = null;
        } else {
          entry.productId = statement.getText(productIdIndex);
        }
        if (statement.isNull(variantIdIndex)) {
          entry.variantId = null;
        } else {
          entry.variantId = statement.getText(variantIdIndex);
        }
        if (statement.isNull(productNameIndex)) {
          entry.productName = null;
        } else {
          entry.productName = statement.getText(productNameIndex);
        }
        if (statement.isNull(skuIndex)) {
          entry.sku = null;
        } else {
          entry.sku = statement.getText(skuIndex);
        }
        if (statement.isNull(kindIndex)) {
          entry.kind = null;
        } else {
          entry.kind = statement.getText(kindIndex);
        }
        // delta and before_qty are read as longs with no isNull check. A row with either column
        // NULL still produces an entry with a plain numeric value in that field.
        entry.delta = statement.getLong(deltaIndex);
        entry.beforeQty = statement.getLong(beforeQtyIndex);
        if (statement.isNull(reasonIndex)) {
          entry.reason = null;
        } else {
          entry.reason = statement.getText(reasonIndex);
        }
        if (statement.isNull(noteIndex)) {
          entry.note = null;
        } else {
          entry.note = statement.getText(noteIndex);
        }
        if (statement.isNull(userIdIndex)) {
          entry.userId = null;
        } else {
          entry.userId = statement.getText(userIdIndex);
        }
        if (statement.isNull(userNameIndex)) {
          entry.userName = null;
        } else {
          entry.userName = statement.getText(userNameIndex);
        }
        if (statement.isNull(syncStateIndex)) {
          entry.syncState = null;
        } else {
          entry.syncState = statement.getText(syncStateIndex);
        }
        if (statement.isNull(syncErrorIndex)) {
          entry.syncError = null;
        } else {
          entry.syncError = statement.getText(syncErrorIndex);
        }
        // server_after, created_at and updated_at are likewise read with getLong alone, so these
        // fields are never set to null.
        entry.serverAfter = statement.getLong(serverAfterIndex);
        entry.createdAt = statement.getLong(createdAtIndex);
        entry.updatedAt = statement.getLong(updatedAtIndex);
        result = entry;
      }
      return result;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 11. Looks up the sync_queue table by op_id rather than id and returns a
   * SyncQueueRow, or null when nothing matches. Only the first matching row is mapped.
   */
  private final Object findSyncOpById(Object obj) throws Exception {
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM sync_queue WHERE op_id = ?");
    try {
      String key = this.key;
      // A null key is bound as NULL; since op_id = NULL is never true, the result is null.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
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
      // Stays null when the queue holds no operation with this op_id.
      SyncQueueRow result = null;
      if (statement.step()) {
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
        // retry_count is cast from long to int, which keeps the low 32 bits. A stored 3 becomes 3.
        row.retryCount = (int) statement.getLong(retryCountIndex);
        // next_attempt_at and last_attempt_at are read without isNull checks, so these fields
        // always carry a number.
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
        // created_at and updated_at are read the same way, with getLong and no null check.
        row.createdAt = statement.getLong(createdAtIndex);
        row.updatedAt = statement.getLong(updatedAtIndex);
        result = row;
      }
      return result;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 13. Returns every sync_queue row whose depends_on equals key and whose status is
   * neither DONE nor CANCELLED, each mapped as in findSyncOpById; the two mappings must stay in
   * step.
   */
  private final Object findPendingSyncOpsByDependency(Object obj) throws Exception {
    // Under SQL's three-valued logic, NULL NOT IN (...) is not true, so rows with a NULL status
    // are left out. A NULL key matches no row, because depends_on = NULL is never true.
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM sync_queue WHERE depends_on = ? AND status NOT IN ('DONE', 'CANCELLED')");
    try {
      String key = this.key;
      // Null handling mirrors the single-op lookup: a null key is bound as NULL, and the call then
      // yields an empty list.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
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
      // The returned list is never null. It is empty when no pending operation depends on key, and
      // it holds one new SyncQueueRow per row in the order SQLite returns them, which no ORDER BY
      // fixes.
      ArrayList list = new ArrayList();
      // Each pass of the loop builds a fresh SyncQueueRow, so no two list entries share an object.
      while (statement.step()) {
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
        // As in findSyncOpById, retry_count is narrowed to int and the timestamp columns are read
        // without null checks.
        row.retryCount = (int) statement.getLong(retryCountIndex);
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
      return list;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 16. Finds a user whose username or email equals key and maps at most one row into
   * an EncryptedRecord, or returns null.
   */
  private final Object findUserByUsernameOrEmail(Object obj) throws Exception {
    // LIMIT 1 applies to the whole compound SELECT, so at most one row comes back. The username <>
    // ? test stops the email branch from returning the same user that the username branch already
    // matched.
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM app_user WHERE username = ? UNION ALL SELECT * FROM app_user WHERE email = ? AND username <> ? LIMIT 1");
    try {
      String key = this.key;
      // The same key fills all three placeholders. For key "sam" the rows that match are username
      // = 'sam', or email = 'sam' with a username other than 'sam'. A null key matches nothing in
      // either branch.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
      if (key == null) {
        statement.bindNull(2);
      } else {
        statement.bindText(2, key);
      }
      if (key == null) {
        statement.bindNull(3);
      } else {
        statement.bindText(3, key);
      }
      // The same 22 columns are looked up by name, through s1.a0_2.B, in each of the four user
      // lookups.
      int idIndex = s1.a0_2.B(statement, "id");
      int usernameIndex = s1.a0_2.B(statement, "username");
      int nameIndex = s1.a0_2.B(statement, "name");
      int emailIndex = s1.a0_2.B(statement, "email");
      int roleIdIndex = s1.a0_2.B(statement, "role_id");
      int isSuperAdminIndex = s1.a0_2.B(statement, "is_super_admin");
      int activeIndex = s1.a0_2.B(statement, "active");
      int locallyDisabledIndex = s1.a0_2.B(statement, "locally_disabled");
      int maxDiscountPercentIndex = s1.a0_2.B(statement, "max_discount_percent");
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
      EncryptedRecord result = null;
      if (statement.step()) {
        // User columns land in fields with unrelated names: name goes into path, email into iv,
        // role_id into salt, origin into location, backend_user_id into owner and
        // credential_version into label. The other three user lookups repeat this mapping, so all
        // four must change together.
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
        // Flags are read as a long, cast to int and compared with 0. A 1 or a 2 gives true and a 0
        // gives false, but 4294967296 casts to 0 and gives false. Here is_super_admin goes into
        // compressed, active into active and locally_disabled into deleted.
        user.compressed = ((int) statement.getLong(isSuperAdminIndex)) != 0;
        user.active = ((int) statement.getLong(activeIndex)) != 0;
        user.deleted = ((int) statement.getLong(locallyDisabledIndex)) != 0;
        // max_discount_percent is the one numeric user column given a null check. A NULL leaves
        // keyId null rather than 0.
        if (statement.isNull(maxDiscountPercentIndex)) {
          user.keyId = null;
        } else {
          user.keyId = (int) statement.getLong(maxDiscountPercentIndex);
        }
        if (statement.isNull(passwordHashIndex)) {
          user.cipher = null;
        } else {
          // password_hash and password_salt are read as byte arrays with getBlob into cipher and
          // mac. Either stays null when its column is NULL.
          user.cipher = statement.getBlob(passwordHashIndex);
        }
        if (statement.isNull(passwordSaltIndex)) {
          user.mac = null;
        } else {
          user.mac = statement.getBlob(passwordSaltIndex);
        }
        // hash_iterations and failed_attempts (into version) are narrowed to int.
        // must_change_password goes into signed under the same non-zero rule as the other flags.
        user.iterations = (int) statement.getLong(hashIterationsIndex);
        user.signed = ((int) statement.getLong(mustChangePasswordIndex)) != 0;
        user.version = (int) statement.getLong(failedAttemptsIndex);
        // locked_until goes into createdAt and last_login into expiresAt. At the end,
        // credentials_stale becomes locked, created_at becomes lastUsed and updated_at becomes
        // useCount.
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
        user.locked = ((int) statement.getLong(credentialsStaleIndex)) != 0;
        user.lastUsed = statement.getLong(createdAtIndex);
        user.useCount = statement.getLong(updatedAtIndex);
        result = user;
      }
      // Null here means neither the username branch nor the email branch found a user.
      return result;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 14. Matches the username only, so unlike kind 16 an email address passed as key
   * finds nothing. The first matching row is mapped like the other user lookups, or null is
   * returned.
   */
  private final Object findUserByUsername(Object obj) throws Exception {
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM app_user WHERE username = ?");
    try {
      String key = this.key;
      // A null key is bound as NULL, and username = NULL is never true, so no user is returned.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
      int idIndex = s1.a0_2.B(statement, "id");
      int usernameIndex = s1.a0_2.B(statement, "username");
      int nameIndex = s1.a0_2.B(statement, "name");
      int emailIndex = s1.a0_2.B(statement, "email");
      int roleIdIndex = s1.a0_2.B(statement, "role_id");
      int isSuperAdminIndex = s1.a0_2.B(statement, "is_super_admin");
      int activeIndex = s1.a0_2.B(statement, "active");
      int locallyDisabledIndex = s1.a0_2.B(statement, "locally_disabled");
      int maxDiscountPercentIndex = s1.a0_2.B(statement, "max_discount_percent");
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
      // Remains null when no user has this username.
      EncryptedRecord result = null;
      if (statement.step()) {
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
        // Same flag decoding as in the other lookups: any value whose low 32 bits are non-zero
        // reads as true.
        user.compressed = ((int) statement.getLong(isSuperAdminIndex)) != 0;
        user.active = ((int) statement.getLong(activeIndex)) != 0;
        user.deleted = ((int) statement.getLong(locallyDisabledIndex)) != 0;
        if (statement.isNull(maxDiscountPercentIndex)) {
          user.keyId = null;
        } else {
          user.keyId = (int) statement.getLong(maxDiscountPercentIndex);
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
        user.iterations = (int) statement.getLong(hashIterationsIndex);
        user.signed = ((int) statement.getLong(mustChangePasswordIndex)) != 0;
        user.version = (int) statement.getLong(failedAttemptsIndex);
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
        user.locked = ((int) statement.getLong(credentialsStaleIndex)) != 0;
        user.lastUsed = statement.getLong(createdAtIndex);
        user.useCount = statement.getLong(updatedAtIndex);
        result = user;
      }
      // The statement is closed in the finally block before the caller receives this value.
      return result;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 15. Selects by backend_user_id and maps the first match with the same
   * column-to-field pairing as the other user lookups; that column itself is read back into owner.
   */
  private final Object findUserByBackendUserId(Object obj) throws Exception {
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM app_user WHERE backend_user_id = ?");
    try {
      String key = this.key;
      // With a null key this lookup cannot find users whose backend_user_id is NULL, since NULL =
      // NULL is not true in SQL.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
      int idIndex = s1.a0_2.B(statement, "id");
      int usernameIndex = s1.a0_2.B(statement, "username");
      int nameIndex = s1.a0_2.B(statement, "name");
      int emailIndex = s1.a0_2.B(statement, "email");
      int roleIdIndex = s1.a0_2.B(statement, "role_id");
      int isSuperAdminIndex = s1.a0_2.B(statement, "is_super_admin");
      int activeIndex = s1.a0_2.B(statement, "active");
      int locallyDisabledIndex = s1.a0_2.B(statement, "locally_disabled");
      int maxDiscountPercentIndex = s1.a0_2.B(statement, "max_discount_percent");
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
      // Stays null when no local user carries this backend_user_id.
      EncryptedRecord result = null;
      if (statement.step()) {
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
        user.compressed = ((int) statement.getLong(isSuperAdminIndex)) != 0;
        user.active = ((int) statement.getLong(activeIndex)) != 0;
        user.deleted = ((int) statement.getLong(locallyDisabledIndex)) != 0;
        if (statement.isNull(maxDiscountPercentIndex)) {
          user.keyId = null;
        } else {
          user.keyId = (int) statement.getLong(maxDiscountPercentIndex);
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
        user.iterations = (int) statement.getLong(hashIterationsIndex);
        user.signed = ((int) statement.getLong(mustChangePasswordIndex)) != 0;
        user.version = (int) statement.getLong(failedAttemptsIndex);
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
        user.locked = ((int) statement.getLong(credentialsStaleIndex)) != 0;
        user.lastUsed = statement.getLong(createdAtIndex);
        user.useCount = statement.getLong(updatedAtIndex);
        result = user;
      }
      return result;
    } finally {
      statement.close();
    }
  }

  /**
   * Used by kind 17. Selects the user by id, whose value is read back into key, and maps the row
   * like the other three lookups, or returns null.
   */
  private final Object findUserById(Object obj) throws Exception {
    SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM app_user WHERE id = ?");
    try {
      String key = this.key;
      // A null key is bound as NULL and yields no row.
      if (key == null) {
        statement.bindNull(1);
      } else {
        statement.bindText(1, key);
      }
      int idIndex = s1.a0_2.B(statement, "id");
      int usernameIndex = s1.a0_2.B(statement, "username");
      int nameIndex = s1.a0_2.B(statement, "name");
      int emailIndex = s1.a0_2.B(statement, "email");
      int roleIdIndex = s1.a0_2.B(statement, "role_id");
      int isSuperAdminIndex = s1.a0_2.B(statement, "is_super_admin");
      int activeIndex = s1.a0_2.B(statement, "active");
      int locallyDisabledIndex = s1.a0_2.B(statement, "locally_disabled");
      int maxDiscountPercentIndex = s1.a0_2.B(statement, "max_discount_percent");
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
      // Null here means no user with this id.
      EncryptedRecord result = null;
      if (statement.step()) {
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
        user.compressed = ((int) statement.getLong(isSuperAdminIndex)) != 0;
        user.active = ((int) statement.getLong(activeIndex)) != 0;
        user.deleted = ((int) statement.getLong(locallyDisabledIndex)) != 0;
        if (statement.isNull(maxDiscountPercentIndex)) {
          user.keyId = null;
        } else {
          user.keyId = (int) statement.getLong(maxDiscountPercentIndex);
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
        user.iterations = (int) statement.getLong(hashIterationsIndex);
        user.signed = ((int) statement.getLong(mustChangePasswordIndex)) != 0;
        user.version = (int) statement.getLong(failedAttemptsIndex);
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
        user.locked = ((int) statement.getLong(credentialsStaleIndex)) != 0;
        user.lastUsed = statement.getLong(createdAtIndex);
        user.useCount = statement.getLong(updatedAtIndex);
        result = user;
      }
      return result;
    } finally {
      statement.close();
    }
  }

  @Override
  public final Object i(Object obj) {
    try {
      // Cases 9, 10, 11, 13, 14, 15, 16 and 17 delegate to the private finders above. The rest run
      // their statements inline, each in its own try/finally so the statement is closed before the
      // value is returned.
      switch (this.kind) {
        // Kind 0 reads a role by id into a Snapshot: name goes into label, description into
        // payload, is_system into complete, max_discount_percent into count, created_at into size
        // and updated_at into timestamp. Kind 3 repeats this mapping.
        case 0: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM role WHERE id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            int idIndex = s1.a0_2.B(statement, "id");
            int nameIndex = s1.a0_2.B(statement, "name");
            int descriptionIndex = s1.a0_2.B(statement, "description");
            int isSystemIndex = s1.a0_2.B(statement, "is_system");
            int maxDiscountPercentIndex = s1.a0_2.B(statement, "max_discount_percent");
            int createdAtIndex = s1.a0_2.B(statement, "created_at");
            int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
            // Null when no role has this id, which is also the outcome for a null key.
            Snapshot result = null;
            if (statement.step()) {
              Snapshot role = new Snapshot();
              if (statement.isNull(idIndex)) {
                role.key = null;
              } else {
                role.key = statement.getText(idIndex);
              }
              if (statement.isNull(nameIndex)) {
                role.label = null;
              } else {
                role.label = statement.getText(nameIndex);
              }
              if (statement.isNull(descriptionIndex)) {
                role.payload = null;
              } else {
                role.payload = statement.getText(descriptionIndex);
              }
              // is_system goes through the same int cast and non-zero test, so a 1 gives true and
              // a 0 gives false.
              role.complete = ((int) statement.getLong(isSystemIndex)) != 0;
              // Unlike in the user table, max_discount_percent is read here without a null check
              // and cast to int.
              role.count = (int) statement.getLong(maxDiscountPercentIndex);
              role.size = statement.getLong(createdAtIndex);
              role.timestamp = statement.getLong(updatedAtIndex);
              result = role;
            }
            return result;
          } finally {
            statement.close();
          }
        }
        // Kind 1 lists the permission strings granted to the role whose id is key. The list is
        // empty when the role has none, and duplicates are kept because the SELECT has no
        // DISTINCT.
        case 1: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT permission FROM role_permission WHERE role_id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            ArrayList list = new ArrayList();
            while (statement.step()) {
              // The query selects a single column, so index 0 is read directly with no name
              // lookup. A NULL permission is added to the list as null.
              list.add(statement.isNull(0) ? null : statement.getText(0));
            }
            return list;
          } finally {
            statement.close();
          }
        }
        // Kind 2 counts the users assigned to the role whose id is key and returns the count as an
        // int.
        case 2: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT COUNT(*) FROM app_user WHERE role_id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            // COUNT(*) without GROUP BY yields exactly one row, so step normally returns true. A
            // null key gives 0 because role_id = NULL matches nothing.
            return statement.step() ? (int) statement.getLong(0) : 0;
          } finally {
            statement.close();
          }
        }
        // Kind 3 looks a role up by name and maps it exactly as kind 0 does. Here key is read
        // before prepare and handed straight to bindText, with no bindNull branch.
        case 3: {
          String key = this.key;
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM role WHERE name = ?");
          try {
            statement.bindText(1, key);
            int idIndex = s1.a0_2.B(statement, "id");
            int nameIndex = s1.a0_2.B(statement, "name");
            int descriptionIndex = s1.a0_2.B(statement, "description");
            int isSystemIndex = s1.a0_2.B(statement, "is_system");
            int maxDiscountPercentIndex = s1.a0_2.B(statement, "max_discount_percent");
            int createdAtIndex = s1.a0_2.B(statement, "created_at");
            int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
            // Null when no role has this name.
            Snapshot result = null;
            if (statement.step()) {
              Snapshot role = new Snapshot();
              if (statement.isNull(idIndex)) {
                role.key = null;
              } else {
                role.key = statement.getText(idIndex);
              }
              if (statement.isNull(nameIndex)) {
                role.label = null;
              } else {
                role.label = statement.getText(nameIndex);
              }
              if (statement.isNull(descriptionIndex)) {
                role.payload = null;
              } else {
                role.payload = statement.getText(descriptionIndex);
              }
              role.complete = ((int) statement.getLong(isSystemIndex)) != 0;
              role.count = (int) statement.getLong(maxDiscountPercentIndex);
              role.size = statement.getLong(createdAtIndex);
              role.timestamp = statement.getLong(updatedAtIndex);
              result = role;
            }
            return result;
          } finally {
            statement.close();
          }
        }
        // Kind 4 returns every line of the sale whose id is key, ordered by line_no. The order of
        // lines that share a line_no is not fixed. The result is an empty list when the sale has
        // no lines.
        case 4: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM sale_line WHERE sale_id = ? ORDER BY line_no");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            // Twenty column indices are looked up by name, and the field names below follow the
            // column names one for one.
            int idIndex = s1.a0_2.B(statement, "id");
            int saleIdIndex = s1.a0_2.B(statement, "sale_id");
            int lineNoIndex = s1.a0_2.B(statement, "line_no");
            int productIdIndex = s1.a0_2.B(statement, "product_id");
            int variantIdIndex = s1.a0_2.B(statement, "variant_id");
            int serverProductIdIndex = s1.a0_2.B(statement, "server_product_id");
            int serverVariantIdIndex = s1.a0_2.B(statement, "server_variant_id");
            int skuIndex = s1.a0_2.B(statement, "sku");
            int variantSkuIndex = s1.a0_2.B(statement, "variant_sku");
            int nameIndex = s1.a0_2.B(statement, "name");
            int variantNameIndex = s1.a0_2.B(statement, "variant_name");
            int attributesIndex = s1.a0_2.B(statement, "attributes");
            int categoryIndex = s1.a0_2.B(statement, "category");
            int subcategoryIndex = s1.a0_2.B(statement, "subcategory");
            int brandIndex = s1.a0_2.B(statement, "brand");
            int quantityIndex = s1.a0_2.B(statement, "quantity");
            int unitPriceIndex = s1.a0_2.B(statement, "unit_price");
            int discountIndex = s1.a0_2.B(statement, "discount");
            int lineTotalIndex = s1.a0_2.B(statement, "line_total");
            int refundedQtyIndex = s1.a0_2.B(statement, "refunded_qty");
            ArrayList list = new ArrayList();
            while (statement.step()) {
              SaleLine saleLine = new SaleLine();
              if (statement.isNull(idIndex)) {
                saleLine.id = null;
              } else {
                saleLine.id = statement.getText(idIndex);
              }
              if (statement.isNull(saleIdIndex)) {
                saleLine.saleId = null;
              } else {
                saleLine.saleId = statement.getText(saleIdIndex);
              }
              // line_no is narrowed to int. It is the same value the query sorts by.
              saleLine.lineNo = (int) statement.getLong(lineNoIndex);
              if (statement.isNull(productIdIndex)) {
                saleLine.productId = null;
              } else {
                saleLine.productId = statement.getText(productIdIndex);
              }
              if (statement.isNull(variantIdIndex)) {
                saleLine.variantId = null;
              } else {
                saleLine.variantId = statement.getText(variantIdIndex);
              }
              if (statement.isNull(serverProductIdIndex)) {
                saleLine.serverProductId = null;
              } else {
                saleLine.serverProductId = statement.getText(serverProductIdIndex);
              }
              if (statement.isNull(serverVariantIdIndex)) {
                saleLine.serverVariantId = null;
              } else {
                saleLine.serverVariantId = statement.getText(serverVariantIdIndex);
              }
              if (statement.isNull(skuIndex)) {
                saleLine.sku = null;
              } else {
                saleLine.sku = statement.getText(skuIndex);
              }
              if (statement.isNull(variantSkuIndex)) {
                saleLine.variantSku = null;
              } else {
                saleLine.variantSku = statement.getText(variantSkuIndex);
              }
              if (statement.isNull(nameIndex)) {
                saleLine.name = null;
              } else {
                saleLine.name = statement.getText(nameIndex);
              }
              if (statement.isNull(variantNameIndex)) {
                saleLine.variantName = null;
              } else {
                saleLine.variantName = statement.getText(variantNameIndex);
              }
              if (statement.isNull(attributesIndex)) {
                saleLine.attributes = null;
              } else {
                saleLine.attributes = statement.getText(attributesIndex);
              }
              if (statement.isNull(categoryIndex)) {
                saleLine.category = null;
              } else {
                saleLine.category = statement.getText(categoryIndex);
              }
              if (statement.isNull(subcategoryIndex)) {
                saleLine.subcategory = null;
              } else {
                saleLine.subcategory = statement.getText(subcategoryIndex);
              }
              if (statement.isNull(brandIndex)) {
                saleLine.brand = null;
              } else {
                saleLine.brand = statement.getText(brandIndex);
              }
              // quantity, unit_price, discount, line_total and refunded_qty are read as longs with
              // no isNull check, so each line always carries numbers in these fields.
              saleLine.quantity = statement.getLong(quantityIndex);
              saleLine.unitPrice = statement.getLong(unitPriceIndex);
              saleLine.discount = statement.getLong(discountIndex);
              saleLine.lineTotal = statement.getLong(lineTotalIndex);
              saleLine.refundedQty = statement.getLong(refundedQtyIndex);
              list.add(saleLine);
            }
            return list;
          } finally {
            statement.close();
          }
        }
        // Kind 5 reads one held sale by id into a JsonRecord, or returns null when there is none.
        case 5: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM held_sale WHERE id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            int idIndex = s1.a0_2.B(statement, "id");
            int labelIndex = s1.a0_2.B(statement, "label");
            int userIdIndex = s1.a0_2.B(statement, "user_id");
            int userNameIndex = s1.a0_2.B(statement, "user_name");
            int itemCountIndex = s1.a0_2.B(statement, "item_count");
            int totalIndex = s1.a0_2.B(statement, "total");
            int cartIndex = s1.a0_2.B(statement, "cart");
            int noteIndex = s1.a0_2.B(statement, "note");
            int createdAtIndex = s1.a0_2.B(statement, "created_at");
            JsonRecord result = null;
            if (statement.step()) {
              // Column pairing: label goes into name, user_id into remoteId, user_name into
              // parentId, item_count into createdAt, total into updatedAt, cart into json, note
              // into error and created_at into version.
              JsonRecord heldSale = new JsonRecord();
              if (statement.isNull(idIndex)) {
                heldSale.key = null;
              } else {
                heldSale.key = statement.getText(idIndex);
              }
              if (statement.isNull(labelIndex)) {
                heldSale.name = null;
              } else {
                heldSale.name = statement.getText(labelIndex);
              }
              if (statement.isNull(userIdIndex)) {
                heldSale.remoteId = null;
              } else {
                heldSale.remoteId = statement.getText(userIdIndex);
              }
              if (statement.isNull(userNameIndex)) {
                heldSale.parentId = null;
              } else {
                heldSale.parentId = statement.getText(userNameIndex);
              }
              // item_count and total are read as longs without null checks, so createdAt and
              // updatedAt always hold numbers.
              heldSale.createdAt = statement.getLong(itemCountIndex);
              heldSale.updatedAt = statement.getLong(totalIndex);
              if (statement.isNull(cartIndex)) {
                heldSale.json = null;
              } else {
                heldSale.json = statement.getText(cartIndex);
              }
              if (statement.isNull(noteIndex)) {
                heldSale.error = null;
              } else {
                heldSale.error = statement.getText(noteIndex);
              }
              heldSale.version = statement.getLong(createdAtIndex);
              result = heldSale;
            }
            return result;
          } finally {
            statement.close();
          }
        }
        // Kind 6 deletes the held sale whose id is key. A missing id deletes nothing and raises no
        // error, and a null key deletes nothing.
        case 6: {
          SQLiteConnection connection = (SQLiteConnection) obj;
          SQLiteStatement statement = connection.prepare("DELETE FROM held_sale WHERE id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            // A single step runs the DELETE. The statement returns no rows, so step's result is
            // not needed.
            statement.step();
            // n2.c0_2.A is called on the same connection only after step, so it runs after the
            // delete. Its result becomes the value of i.
            return n2.c0_2.A(connection);
          } finally {
            statement.close();
          }
        }
        // Kind 7 adds one to the print count of the sale whose id is key, for example from 2 to 3.
        // A NULL print_count stays NULL, because NULL + 1 is NULL in SQL.
        case 7: {
          SQLiteConnection connection = (SQLiteConnection) obj;
          SQLiteStatement statement = connection.prepare("UPDATE sale SET print_count = print_count + 1 WHERE id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            // Stepping once executes the UPDATE. If no sale matches, no row changes and no
            // exception is raised.
            statement.step();
            // As in kind 6, the value returned is whatever n2.c0_2.A yields for this connection
            // once the update has run.
            return n2.c0_2.A(connection);
          } finally {
            statement.close();
          }
        }
        // Kind 8 returns the payments recorded for the sale whose id is key, oldest created_at
        // first. The list is empty for an unknown sale or a null key.
        case 8: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM payment WHERE sale_id = ? ORDER BY created_at");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            int idIndex = s1.a0_2.B(statement, "id");
            int saleIdIndex = s1.a0_2.B(statement, "sale_id");
            int methodIndex = s1.a0_2.B(statement, "method");
            int amountIndex = s1.a0_2.B(statement, "amount");
            int tenderedIndex = s1.a0_2.B(statement, "tendered");
            int changeDueIndex = s1.a0_2.B(statement, "change_due");
            int referenceIndex = s1.a0_2.B(statement, "reference");
            int createdAtIndex = s1.a0_2.B(statement, "created_at");
            ArrayList list = new ArrayList();
            while (statement.step()) {
              // Each row becomes a new ProgressRecord whose fields follow the column names.
              // amount, tendered, change_due and created_at are read without null checks.
              ProgressRecord payment = new ProgressRecord();
              if (statement.isNull(idIndex)) {
                payment.id = null;
              } else {
                payment.id = statement.getText(idIndex);
              }
              if (statement.isNull(saleIdIndex)) {
                payment.saleId = null;
              } else {
                payment.saleId = statement.getText(saleIdIndex);
              }
              if (statement.isNull(methodIndex)) {
                payment.method = null;
              } else {
                payment.method = statement.getText(methodIndex);
              }
              payment.amount = statement.getLong(amountIndex);
              payment.tendered = statement.getLong(tenderedIndex);
              payment.changeDue = statement.getLong(changeDueIndex);
              if (statement.isNull(referenceIndex)) {
                payment.reference = null;
              } else {
                payment.reference = statement.getText(referenceIndex);
              }
              payment.createdAt = statement.getLong(createdAtIndex);
              list.add(payment);
            }
            return list;
          } finally {
            statement.close();
          }
        }
        // Kinds 9, 10 and 11 hand the connection to the single-row finders for sales, stock
        // adjustments and sync operations.
        case 9:
          return findSaleById(obj);
        case 10:
          return findStockAdjustmentById(obj);
        case 11:
          return findSyncOpById(obj);
        // Kind 12 reads the sync_cursor row for the entity named by key into a Pair: entity goes
        // into key, cursor into label, last_full_at into start and updated_at into end. It returns
        // null when no cursor exists.
        case 12: {
          String key = this.key;
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM sync_cursor WHERE entity = ?");
          try {
            // Like kind 3, this case binds key with bindText alone, with no bindNull branch.
            statement.bindText(1, key);
            int entityIndex = s1.a0_2.B(statement, "entity");
            int cursorIndex = s1.a0_2.B(statement, "cursor");
            int lastFullAtIndex = s1.a0_2.B(statement, "last_full_at");
            int updatedAtIndex = s1.a0_2.B(statement, "updated_at");
            Pair result = null;
            if (statement.step()) {
              Pair syncCursor = new Pair();
              if (statement.isNull(entityIndex)) {
                syncCursor.key = null;
              } else {
                syncCursor.key = statement.getText(entityIndex);
              }
              if (statement.isNull(cursorIndex)) {
                syncCursor.label = null;
              } else {
                syncCursor.label = statement.getText(cursorIndex);
              }
              // last_full_at and updated_at are read without null checks, so start and end always
              // hold numbers.
              syncCursor.start = statement.getLong(lastFullAtIndex);
              syncCursor.end = statement.getLong(updatedAtIndex);
              result = syncCursor;
            }
            return result;
          } finally {
            statement.close();
          }
        }
        // Kind 13 returns the list of pending operations that depend on key, and kinds 14 to 17
        // return the four user lookups.
        case 13:
          return findPendingSyncOpsByDependency(obj);
        case 14:
          return findUserByUsername(obj);
        case 15:
          return findUserByBackendUserId(obj);
        case 16:
          return findUserByUsernameOrEmail(obj);
        case 17:
          return findUserById(obj);
        // Kind 18 returns every user_permission row for the user whose id is key, each as a
        // RolePermission. The list is empty when the user has no rows.
        case 18: {
          SQLiteStatement statement = ((SQLiteConnection) obj).prepare("SELECT * FROM user_permission WHERE user_id = ?");
          try {
            String key = this.key;
            if (key == null) {
              statement.bindNull(1);
            } else {
              statement.bindText(1, key);
            }
            int userIdIndex = s1.a0_2.B(statement, "user_id");
            int permissionIndex = s1.a0_2.B(statement, "permission");
            int grantedIndex = s1.a0_2.B(statement, "granted");
            int sourceIndex = s1.a0_2.B(statement, "source");
            ArrayList list = new ArrayList();
            while (statement.step()) {
              RolePermission rolePermission = new RolePermission();
              rolePermission.userId = "";
              rolePermission.permission = "";
              rolePermission.granted = true;
              rolePermission.source = "LOCAL";
              if (statement.isNull(userIdIndex)) {
                rolePermission.userId = null;
              } else {
                rolePermission.userId = statement.getText(userIdIndex);
              }
              if (statement.isNull(permissionIndex)) {
                rolePermission.permission = null;
              } else {
                rolePermission.permission = statement.getText(permissionIndex);
              }
              // granted is true for any value whose low 32 bits are non-zero. source is taken from
              // the row, and a NULL source becomes null.
              rolePermission.granted = ((int) statement.getLong(grantedIndex)) != 0;
              if (statement.isNull(sourceIndex)) {
                rolePermission.source = null;
              } else {
                rolePermission.source = statement.getText(sourceIndex);
              }
              list.add(rolePermission);
            }
            return list;
          } finally {
            statement.close();
          }
        }
        default: {
          // Combines the given text with the stored key: a blank text keeps the longer of the two.
          String text = (String) obj;
          // In this branch obj is a String, not a connection. It is passed to a8.j_2.e together
          // with the literal "it" before any other use.
          a8.j_2.e(text, "it");
          // When h8.h_2.q0 returns true, the result is whichever of text and key is longer, with
          // text kept when the lengths are equal. For example, a text of length 2 and a key of
          // length 5 give the key. key must be non-null here, since its length is read.
          if (h8.h_2.q0(text)) {
            if (text.length() < this.key.length()) {
              text = this.key;
            }
          } else {
            // Otherwise the result is whatever a8.i.j returns, with key passed first and text
            // second.
            text = a8.i.j(this.key, text);
          }
          return text;
        }
      }
    } catch (Throwable thrown) {
      // The catch also sees everything thrown by prepare, bind, step and the reads after each
      // finally block has closed its statement. rethrow never returns; the throw keyword only
      // tells the compiler that this path ends.
      throw rethrow(thrown);
    }
  }

  /** Rethrows any throwable unchecked, so the checked exceptions of the queries pass through. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Because of erasure the cast to T performs no runtime check, and at the call site T is
    // inferred as RuntimeException. The original throwable therefore reaches the caller unchanged
    // and unwrapped, without i declaring any checked exception.
    throw (T) thrown;
  }
}
