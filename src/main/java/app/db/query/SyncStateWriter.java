/*
 * Builds and binds Room's full-row UPDATE statements for ten tables from one adapter class. The
 * inherited handle runs the statement createQuery returns, calls bind once per entity, and returns
 * the number of changed rows, which write and B pass back. bind splits its work: the table's
 * EntityInsertAdapter fills the SET values, then the entity's key fills the final WHERE
 * placeholder. For each kind, the SQL, the insert adapter chosen by insertKind, and the key index
 * must agree column for column.
 */
package app.db.query;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import model.Customer;
import model.EncryptedRecord;
import model.LocalItem;
import model.ProductVariant;
import model.RecordState;
import model.Snapshot;
import model.StockAdjustmentEntry;
import model.SyncQueueRow;
import model.Transaction;
import model.TransferTask;

/**
 * Update adapter shared by several tables; {@code kind} selects the table. Each update writes every
 * column of the row whose key matches the entity's: the columns are bound as the table's insert
 * adapter binds them, then the key. Kinds: 0 product, 1 product_variant, 2 customer,
 * 3 payment_method, 4 refund, 5 role, 6 sale, 7 stock_adjustment, 8 sync_queue, 9 app_user.
 */
public final class SyncStateWriter extends EntityDeleteOrUpdateAdapter<Object> {
  /**
   * Fixed at construction; every later createQuery and bind switches on it. Any value above 8, not
   * just 9, is handled as app_user.
   */
  public final int kind;

  /** Binds the columns of the row, in the order of the table's insert statement. */
  public final EntityInsertAdapter columns;

  /**
   * The paired insert adapter is created once here and reused for every row this writer updates.
   */
  public SyncStateWriter(int kind) {
    this.kind = kind;
    this.columns = new EntityInsertAdapter(insertKind(kind));
  }

  /**
   * Maps each update kind to the insert adapter kind for the same table, for example 2 (customer)
   * to 8 and 9 (app_user) to 26. The default branch means any unknown kind also gets the app_user
   * binder.
   */
  private static int insertKind(int kind) {
    switch (kind) {
      case 0:
        return 4;
      case 1:
        return 5;
      case 2:
        return 8;
      case 3:
        return 9;
      case 4:
        return 11;
      case 5:
        return 15;
      case 6:
        return 17;
      case 7:
        return 22;
      case 8:
        return 25;
      default:
        return 26;
    }
  }

  /** Updates the entity's row; returns the number of rows changed (0 when no row has its key). */
  public final int write(SQLiteConnection connection, Object entity) {
    // A key bound as NULL, or a key with no matching row, changes nothing and returns 0. The
    // customer DAO's update path relies on that 0 to tell whether anything was written.
    return handle(connection, entity);
  }

  /**
   * Same result as write; both go through the inherited handle.
   */
  public final int B(SQLiteConnection connection, Object entity) {
    return handle(connection, entity);
  }

  @Override
  protected final String createQuery() {
    // Each statement sets every column, key included, so the SET list must have the same columns,
    // in the same order, as the table's insert statement. UPDATE OR ABORT stops only the current
    // statement on a constraint violation, and the error then reaches the caller.
    switch (kind) {
      case 0:
        return "UPDATE OR ABORT `product` SET `id` = ?,`server_id` = ?,`sku` = ?,`barcode` = ?,`name` = ?,`description` = ?,`category` = ?,`subcategory` = ?,`brand` = ?,`status` = ?,`image` = ?,`expiry_date` = ?,`server_version` = ?,`origin` = ?,`sync_state` = ?,`sync_error` = ?,`deleted` = ?,`search_text` = ?,`created_by` = ?,`created_at` = ?,`updated_at` = ?,`server_updated_at` = ? WHERE `id` = ?";
      case 1:
        return "UPDATE OR ABORT `product_variant` SET `id` = ?,`product_id` = ?,`server_id` = ?,`variant_key` = ?,`name` = ?,`sku` = ?,`attributes` = ?,`price` = ?,`compare_at` = ?,`cost` = ?,`threshold` = ?,`active` = ?,`sort_order` = ? WHERE `id` = ?";
      case 2:
        return "UPDATE OR ABORT `customer` SET `id` = ?,`server_id` = ?,`code` = ?,`name` = ?,`phone` = ?,`email` = ?,`address` = ?,`tax_id` = ?,`membership_tier` = ?,`loyalty_points` = ?,`active` = ?,`sync_state` = ?,`sync_error` = ?,`server_updated_at` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      case 3:
        return "UPDATE OR ABORT `payment_method` SET `code` = ?,`label` = ?,`tendered` = ?,`enabled` = ?,`sort_order` = ?,`source` = ?,`updated_at` = ? WHERE `code` = ?";
      case 4:
        return "UPDATE OR ABORT `refund` SET `id` = ?,`refund_no` = ?,`sale_id` = ?,`receipt_no` = ?,`reason` = ?,`reason_details` = ?,`method` = ?,`subtotal` = ?,`discount_reversed` = ?,`tax_reversed` = ?,`total` = ?,`decimals` = ?,`currency_symbol` = ?,`item_count` = ?,`user_id` = ?,`user_name` = ?,`user_username` = ?,`approved_by_id` = ?,`approved_by_name` = ?,`sync_state` = ?,`server_id` = ?,`server_status` = ?,`server_total` = ?,`sync_error` = ?,`synced_at` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      case 5:
        return "UPDATE OR ABORT `role` SET `id` = ?,`name` = ?,`description` = ?,`is_system` = ?,`max_discount_percent` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      case 6:
        return "UPDATE OR ABORT `sale` SET `id` = ?,`receipt_no` = ?,`status` = ?,`sold_at` = ?,`cashier_id` = ?,`cashier_username` = ?,`cashier_name` = ?,`customer_id` = ?,`customer_name` = ?,`currency_symbol` = ?,`decimals` = ?,`item_count` = ?,`subtotal` = ?,`auto_discount` = ?,`line_discount` = ?,`order_discount` = ?,`discount_total` = ?,`discount_reason` = ?,`auto_rules` = ?,`tax_rate` = ?,`tax_amount` = ?,`total` = ?,`payment_method` = ?,`payment_label` = ?,`tendered` = ?,`change_due` = ?,`note` = ?,`sync_state` = ?,`server_id` = ?,`sync_error` = ?,`synced_at` = ?,`stock_shortfall` = ?,`app_version` = ?,`created_at` = ?,`updated_at` = ?,`refunded_total` = ?,`print_count` = ? WHERE `id` = ?";
      case 7:
        return "UPDATE OR ABORT `stock_adjustment` SET `id` = ?,`product_id` = ?,`variant_id` = ?,`product_name` = ?,`sku` = ?,`kind` = ?,`delta` = ?,`before_qty` = ?,`reason` = ?,`note` = ?,`user_id` = ?,`user_name` = ?,`sync_state` = ?,`sync_error` = ?,`server_after` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      case 8:
        return "UPDATE OR ABORT `sync_queue` SET `op_id` = ?,`entity_type` = ?,`entity_id` = ?,`op_type` = ?,`payload` = ?,`depends_on` = ?,`status` = ?,`retry_count` = ?,`next_attempt_at` = ?,`last_attempt_at` = ?,`error_code` = ?,`error_message` = ?,`server_ref` = ?,`created_at` = ?,`updated_at` = ? WHERE `op_id` = ?";
      default:
        return "UPDATE OR ABORT `app_user` SET `id` = ?,`username` = ?,`name` = ?,`email` = ?,`role_id` = ?,`is_super_admin` = ?,`active` = ?,`locally_disabled` = ?,`max_discount_percent` = ?,`password_hash` = ?,`password_salt` = ?,`hash_iterations` = ?,`must_change_password` = ?,`failed_attempts` = ?,`locked_until` = ?,`last_login` = ?,`origin` = ?,`backend_user_id` = ?,`credential_version` = ?,`credentials_stale` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
    }
  }

  @Override
  protected final void bind(SQLiteStatement statement, Object entity) {
    // Fills parameters 1 through n, where n is the number of columns in the SET list. Only the
    // trailing WHERE parameter is left for this method.
    columns.b(statement, entity);
    String key;
    int keyIndex;
    switch (kind) {
      case 0:
        key = ((RecordState) entity).key;
        // The key index is always the SET column count plus one. For product, the 22 SET columns
        // take 1 through 22, so the key goes at 23. For customer, 16 columns put the key at 17.
        // Adding or removing a column means moving this index as well.
        keyIndex = 23;
        break;
      case 1:
        key = ((ProductVariant) entity).id;
        keyIndex = 14;
        break;
      case 2:
        key = ((Customer) entity).id;
        keyIndex = 17;
        break;
      case 3:
        key = ((LocalItem) entity).key;
        keyIndex = 8;
        break;
      case 4:
        key = ((TransferTask) entity).id;
        keyIndex = 28;
        break;
      case 5:
        key = ((Snapshot) entity).key;
        keyIndex = 8;
        break;
      case 6:
        key = ((Transaction) entity).key;
        keyIndex = 38;
        break;
      case 7:
        key = ((StockAdjustmentEntry) entity).id;
        keyIndex = 18;
        break;
      case 8:
        key = ((SyncQueueRow) entity).opId;
        keyIndex = 16;
        break;
      default:
        key = ((EncryptedRecord) entity).key;
        keyIndex = 23;
        break;
    }
    // A WHERE comparison with NULL is never true in SQL, so a null key updates no row and handle
    // returns 0.
    if (key == null) {
      statement.bindNull(keyIndex);
    } else {
      statement.bindText(keyIndex, key);
    }
  }
}
