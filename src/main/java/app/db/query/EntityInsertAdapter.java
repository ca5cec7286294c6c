/*
 * Turns one entity object into the parameters of a single-row SQLite INSERT, using one of 28
 * insert statements chosen once by the integer passed to the constructor. k returns the SQL text
 * for that kind, and b binds the entity's fields to the numbered placeholders of that same text. A
 * statement given to b must therefore have been prepared from k's text for the same kind. Each
 * binder casts the Object to one model type and writes its fields by position: strings as text or
 * NULL, primitive numbers as longs, booleans as 1 or 0, boxed numbers as a long or NULL, and byte
 * arrays as blobs. Any kind outside 0 to 26 falls through to the user_permission layout in both
 * switches.
 */
package app.db.query;

import app.util.d_2;

import androidx.sqlite.SQLiteStatement;

import model.CodeLookup;
import model.Counter;
import model.Customer;
import model.Entry;
import model.EncryptedRecord;
import model.Item;
import model.JsonPayload;
import model.JsonRecord;
import model.LocalItem;
import model.NamedStamp;
import model.Pair;
import model.ProgressRecord;
import model.ProductVariant;
import model.RecordState;
import model.RolePermission;
import model.RolePermissionRecord;
import model.SaleLine;
import model.Settings;
import model.Snapshot;
import model.StampedText;
import model.StockAdjustmentEntry;
import model.StoredItem;
import model.StoredList;
import model.SyncQueueRow;
import model.SyncRecord;
import model.Transaction;
import model.TransferTask;

/**
 * Insert adapter shared by several tables; {@code __kind} selects the table, its
 * insert statement and how the entity's fields are bound.
 */
public final class EntityInsertAdapter extends d_2 {
  /**
   * Fixed at construction and read by both b and k on every call, so one instance always pairs one
   * statement with one binder; any value other than 0 to 26, including negatives, selects the
   * user_permission layout in both switches.
   */
  public final int __kind;

  /**
   * Accepts any int without checking it; for example, new EntityInsertAdapter(7) binds CodeLookup
   * fields into code_lookup, while 27 or -1 both land in the default user_permission branch.
   */
  public EntityInsertAdapter(int id) {
    this.__kind = id;
  }

  /**
   * Binds one entity into placeholders 1..n of a statement prepared from k() for the same kind.
   * The entity must be the model type that kind's binder casts to, or the cast throws
   * ClassCastException before any value is bound. Each binder writes every placeholder index of
   * its statement exactly once, so reusing a statement for the next row overwrites all positions.
   */
  @Override
  public final void b(final SQLiteStatement statement, final Object entity) {
    // Case numbers must agree with the cases in k. Kinds 14 and 15 call two separate but identical
    // Snapshot binders, while k gives them INSERT OR IGNORE and INSERT OR ABORT into the same role
    // table.
    switch (__kind) {
      case 0:
        bind_StampedText(statement, entity);
        break;
      case 1:
        bind_SyncRecord(statement, entity);
        break;
      case 2:
        bind_StoredList(statement, entity);
        break;
      case 3:
        bind_StoredItem(statement, entity);
        break;
      case 4:
        bind_RecordState(statement, entity);
        break;
      case 5:
        bind_ProductVariant(statement, entity);
        break;
      case 6:
        bind_Counter(statement, entity);
        break;
      case 7:
        bind_CodeLookup(statement, entity);
        break;
      case 8:
        bind_Customer(statement, entity);
        break;
      case 9:
        bind_LocalItem(statement, entity);
        break;
      case 10:
        bind_Item(statement, entity);
        break;
      case 11:
        bind_TransferTask(statement, entity);
        break;
      case 12:
        bind_Entry(statement, entity);
        break;
      case 13:
        bind_NamedStamp(statement, entity);
        break;
      case 14:
        bind_Snapshot(statement, entity);
        break;
      case 15:
        bind_Snapshot_1(statement, entity);
        break;
      case 16:
        bind_RolePermissionRecord(statement, entity);
        break;
      case 17:
        bind_Transaction(statement, entity);
        break;
      case 18:
        bind_SaleLine(statement, entity);
        break;
      case 19:
        bind_ProgressRecord(statement, entity);
        break;
      case 20:
        bind_JsonRecord(statement, entity);
        break;
      case 21:
        bind_JsonPayload(statement, entity);
        break;
      case 22:
        bind_StockAdjustmentEntry(statement, entity);
        break;
      case 23:
        bind_StoreConfig(statement, entity);
        break;
      case 24:
        bind_Pair(statement, entity);
        break;
      case 25:
        bind_SyncQueue(statement, entity);
        break;
      case 26:
        bind_AppUser(statement, entity);
        break;
      // Every kind not listed above, not only 27, ends here and expects a RolePermission, matching
      // the user_permission statement in k's default branch.
      default:
        bind_RolePermission(statement, entity);
        break;
    }
  }

  /**
   * Kind 0 fills app_setting (key, value, updated_at): title goes to position 1 and body to 2,
   * each as text or NULL, and timestamp goes to 3 as a long. Under INSERT OR REPLACE, a row that
   * conflicts with an existing one removes the old row first, so the latest call wins.
   */
  private void bind_StampedText(final SQLiteStatement statement,
                                final Object entity) {
    final StampedText _entity = (StampedText) entity;
    // Every nullable string in this class follows this pattern: bindNull when the field is null,
    // otherwise bindText. Only a Java null becomes SQL NULL; any non-null string, even one of
    // length zero, is stored as text.
    if (_entity.title == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.title);
    }
    if (_entity.body == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.body);
    }
    statement.bindLong(3, _entity.timestamp);
  }

  /**
   * Kind 1 fills the nine audit_log columns in order. key comes first, then revision as a long
   * into created_at, then seven strings (remoteId, label, note, source, target, owner, status)
   * into user_id through sync_state. Because the statement is INSERT OR ABORT, a conflicting row
   * raises a constraint error instead of replacing the stored one.
   */
  private void bind_SyncRecord(final SQLiteStatement statement,
                               final Object entity) {
    final SyncRecord _entity = (SyncRecord) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    statement.bindLong(2, _entity.revision);
    if (_entity.remoteId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.remoteId);
    }
    if (_entity.label == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.label);
    }
    if (_entity.note == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.note);
    }
    if (_entity.source == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.source);
    }
    if (_entity.target == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.target);
    }
    if (_entity.owner == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.owner);
    }
    if (_entity.status == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, _entity.status);
    }
  }

  /**
   * Kind 2 fills the six category columns. Four strings go into name, server_id, subcategories and
   * origin. The boolean enabled goes in as 1 or 0 at position 5 (deleted), and count goes in as a
   * long at updated_at. For example, enabled = true and count = 42 bind 1 and 42.
   */
  private void bind_StoredList(final SQLiteStatement statement,
                               final Object entity) {
    final StoredList _entity = (StoredList) entity;
    if (_entity.path == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.path);
    }
    if (_entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.name);
    }
    if (_entity.items == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.items);
    }
    if (_entity.location == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.location);
    }
    // SQLite has no boolean type, so the flag is written as the integer 1 for true and 0 for
    // false; readers of this column must compare against those two values.
    statement.bindLong(5, _entity.enabled ? 1L : 0L);
    statement.bindLong(6, _entity.count);
  }

  /**
   * Kind 3 uses the brand layout, which is the category layout without subcategories. path, name
   * and location go in as text or NULL at name, server_id and origin, enabled goes in as 1 or 0 at
   * position 4 (deleted), and size goes in as a long at updated_at.
   */
  private void bind_StoredItem(final SQLiteStatement statement,
                               final Object entity) {
    final StoredItem _entity = (StoredItem) entity;
    if (_entity.path == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.path);
    }
    if (_entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.name);
    }
    if (_entity.location == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.location);
    }
    statement.bindLong(4, _entity.enabled ? 1L : 0L);
    statement.bindLong(5, _entity.size);
  }

  /**
   * Kind 4 fills all 22 product columns. Positions 1–12 are strings, retryCount is a long at 13
   * (server_version), and 14–16 are strings. dirty becomes 1 or 0 at 17 (deleted), two strings
   * follow at 18 and 19 (search_text, created_by), and createdAt, updatedAt and syncedAt end at
   * 20–22. Adding a field means changing both this index sequence and the product column list in
   * k.
   */
  private void bind_RecordState(final SQLiteStatement statement,
                                final Object entity) {
    final RecordState _entity = (RecordState) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.owner == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.owner);
    }
    if (_entity.name == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.name);
    }
    if (_entity.remoteId == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.remoteId);
    }
    if (_entity.path == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.path);
    }
    if (_entity.hash == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.hash);
    }
    if (_entity.mime == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.mime);
    }
    if (_entity.tag == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.tag);
    }
    if (_entity.label == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, _entity.label);
    }
    if (_entity.state == null) {
      statement.bindNull(10);
    } else {
      statement.bindText(10, _entity.state);
    }
    if (_entity.note == null) {
      statement.bindNull(11);
    } else {
      statement.bindText(11, _entity.note);
    }
    if (_entity.lastError == null) {
      statement.bindNull(12);
    } else {
      statement.bindText(12, _entity.lastError);
    }
    statement.bindLong(13, _entity.retryCount);
    if (_entity.location == null) {
      statement.bindNull(14);
    } else {
      statement.bindText(14, _entity.location);
    }
    if (_entity.syncState == null) {
      statement.bindNull(15);
    } else {
      statement.bindText(15, _entity.syncState);
    }
    if (_entity.payload == null) {
      statement.bindNull(16);
    } else {
      statement.bindText(16, _entity.payload);
    }
    statement.bindLong(17, _entity.dirty ? 1L : 0L);
    if (_entity.summary == null) {
      statement.bindNull(18);
    } else {
      statement.bindText(18, _entity.summary);
    }
    if (_entity.checksum == null) {
      statement.bindNull(19);
    } else {
      statement.bindText(19, _entity.checksum);
    }
    statement.bindLong(20, _entity.createdAt);
    statement.bindLong(21, _entity.updatedAt);
    statement.bindLong(22, _entity.syncedAt);
  }

  /**
   * Kind 5 fills product_variant. price, threshold and sortOrder are primitives and are always
   * bound, so an unset Java field lands as 0. compareAt and cost are boxed and bind NULL when
   * absent, which keeps a missing compare-at price or cost distinct from a value of 0. active goes
   * in as 1 or 0 at position 12.
   */
  private void bind_ProductVariant(final SQLiteStatement statement,
                                   final Object entity) {
    final ProductVariant _entity = (ProductVariant) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.productId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.productId);
    }
    if (_entity.serverId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.serverId);
    }
    if (_entity.variantKey == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.variantKey);
    }
    if (_entity.name == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.name);
    }
    if (_entity.sku == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.sku);
    }
    if (_entity.attributes == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.attributes);
    }
    statement.bindLong(8, _entity.price);
    if (_entity.compareAt == null) {
      statement.bindNull(9);
    } else {
      statement.bindLong(9, _entity.compareAt);
    }
    if (_entity.cost == null) {
      statement.bindNull(10);
    } else {
      statement.bindLong(10, _entity.cost);
    }
    statement.bindLong(11, _entity.threshold);
    statement.bindLong(12, _entity.active ? 1L : 0L);
    statement.bindLong(13, _entity.sortOrder);
  }

  /**
   * Kind 6 fills stock_level in order. key goes in as text or NULL at variant_id, then attempts,
   * bytes and timestamp go in as longs at server_qty, pending_delta and updated_at. Under REPLACE,
   * a later call that conflicts with a stored row overwrites it.
   */
  private void bind_Counter(final SQLiteStatement statement,
                            final Object entity) {
    final Counter _entity = (Counter) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    statement.bindLong(2, _entity.attempts);
    statement.bindLong(3, _entity.bytes);
    statement.bindLong(4, _entity.timestamp);
  }

  /**
   * Kind 7 binds three nullable strings into code_lookup. Its statement is INSERT OR IGNORE, so
   * when a row conflicts with one already stored, the new row is dropped without an error and the
   * stored mapping stays.
   */
  private void bind_CodeLookup(final SQLiteStatement statement,
                               final Object entity) {
    final CodeLookup _entity = (CodeLookup) entity;
    if (_entity.code == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.code);
    }
    if (_entity.productId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.productId);
    }
    if (_entity.variantId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.variantId);
    }
  }

  /**
   * Kind 8 fills the 16 customer columns in their declared order. Nine strings go at 1–9,
   * loyaltyPoints as a long at 10, and active as 1 or 0 at 11. syncState and syncError go in as
   * text or NULL at 12–13, and serverUpdatedAt, createdAt and updatedAt go in as longs at 14–16.
   */
  private void bind_Customer(final SQLiteStatement statement,
                             final Object entity) {
    final Customer _entity = (Customer) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.serverId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.serverId);
    }
    if (_entity.code == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.code);
    }
    if (_entity.name == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.name);
    }
    if (_entity.phone == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.phone);
    }
    if (_entity.email == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.email);
    }
    if (_entity.address == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.address);
    }
    if (_entity.taxId == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.taxId);
    }
    if (_entity.membershipTier == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, _entity.membershipTier);
    }
    statement.bindLong(10, _entity.loyaltyPoints);
    statement.bindLong(11, _entity.active ? 1L : 0L);
    if (_entity.syncState == null) {
      statement.bindNull(12);
    } else {
      statement.bindText(12, _entity.syncState);
    }
    if (_entity.syncError == null) {
      statement.bindNull(13);
    } else {
      statement.bindText(13, _entity.syncError);
    }
    statement.bindLong(14, _entity.serverUpdatedAt);
    statement.bindLong(15, _entity.createdAt);
    statement.bindLong(16, _entity.updatedAt);
  }

  /**
   * Kind 9 fills payment_method. key and name go into code and label. The booleans pinned and
   * visible go in as 1 or 0 at tendered and enabled. priority goes in as a long at sort_order,
   * location at source, and updatedAt last. REPLACE overwrites a conflicting row.
   */
  private void bind_LocalItem(final SQLiteStatement statement,
                              final Object entity) {
    final LocalItem _entity = (LocalItem) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.name);
    }
    statement.bindLong(3, _entity.pinned ? 1L : 0L);
    statement.bindLong(4, _entity.visible ? 1L : 0L);
    statement.bindLong(5, _entity.priority);
    if (_entity.location == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.location);
    }
    statement.bindLong(7, _entity.updatedAt);
  }

  /**
   * Kind 10 writes a four-column lookup row: kind, code and label as text or NULL, and sortOrder
   * as a long. Because the statement is INSERT OR REPLACE, a conflicting row is replaced, so the
   * newest label and order are the ones kept.
   */
  private void bind_Item(final SQLiteStatement statement, final Object entity) {
    final Item _entity = (Item) entity;
    if (_entity.kind == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.kind);
    }
    if (_entity.code == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.code);
    }
    if (_entity.label == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.label);
    }
    statement.bindLong(4, _entity.sortOrder);
  }

  /**
   * Twenty-seven values fill the 27 `refund` columns in order.
   */
  private void bind_TransferTask(final SQLiteStatement statement,
                                 final Object entity) {
    // Strings fill positions 1–7. Five longs fill 8–12 (subtotal, discountReversed, taxReversed,
    // total, decimals), currencySymbol takes 13 and itemCount 14. Positions 15–24 are strings
    // except the boxed serverTotal at 23, and the three timestamps end at 25–27. Under INSERT OR
    // ABORT, a conflicting refund row raises a constraint error rather than overwriting the stored
    // one.
    final TransferTask _entity = (TransferTask) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.refundNo == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.refundNo);
    }
    if (_entity.saleId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.saleId);
    }
    if (_entity.receiptNo == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.receiptNo);
    }
    if (_entity.reason == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.reason);
    }
    if (_entity.reasonDetails == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.reasonDetails);
    }
    if (_entity.method == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.method);
    }
    statement.bindLong(8, _entity.subtotal);
    statement.bindLong(9, _entity.discountReversed);
    statement.bindLong(10, _entity.taxReversed);
    statement.bindLong(11, _entity.total);
    statement.bindLong(12, _entity.decimals);
    if (_entity.currencySymbol == null) {
      statement.bindNull(13);
    } else {
      statement.bindText(13, _entity.currencySymbol);
    }
    statement.bindLong(14, _entity.itemCount);
    if (_entity.userId == null) {
      statement.bindNull(15);
    } else {
      statement.bindText(15, _entity.userId);
    }
    if (_entity.userName == null) {
      statement.bindNull(16);
    } else {
      statement.bindText(16, _entity.userName);
    }
    if (_entity.userUsername == null) {
      statement.bindNull(17);
    } else {
      statement.bindText(17, _entity.userUsername);
    }
    if (_entity.approvedById == null) {
      statement.bindNull(18);
    } else {
      statement.bindText(18, _entity.approvedById);
    }
    if (_entity.approvedByName == null) {
      statement.bindNull(19);
    } else {
      statement.bindText(19, _entity.approvedByName);
    }
    if (_entity.syncState == null) {
      statement.bindNull(20);
    } else {
      statement.bindText(20, _entity.syncState);
    }
    if (_entity.serverId == null) {
      statement.bindNull(21);
    } else {
      statement.bindText(21, _entity.serverId);
    }
    if (_entity.serverStatus == null) {
      statement.bindNull(22);
    } else {
      statement.bindText(22, _entity.serverStatus);
    }
    // serverTotal is boxed. When it is null, `server_total` gets NULL instead of 0.
    if (_entity.serverTotal == null) {
      statement.bindNull(23);
    } else {
      statement.bindLong(23, _entity.serverTotal);
    }
    if (_entity.syncError == null) {
      statement.bindNull(24);
    } else {
      statement.bindText(24, _entity.syncError);
    }
    statement.bindLong(25, _entity.syncedAt);
    statement.bindLong(26, _entity.createdAt);
    statement.bindLong(27, _entity.updatedAt);
  }

  /**
   * Kind 12 fills refund_line. id, refundId and saleLineId go in as text or NULL, lineNo as a long
   * at 4, and variantId, sku and name at 5–7. Six amount longs follow at 8–13, from quantity to
   * amount. Values are bound exactly as held; for example, quantity 2 and unitPrice 1500 bind 2
   * and 1500, with no product computed here.
   */
  private void bind_Entry(final SQLiteStatement statement, final Object entity) {
    final Entry _entity = (Entry) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.refundId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.refundId);
    }
    if (_entity.saleLineId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.saleLineId);
    }
    statement.bindLong(4, _entity.lineNo);
    if (_entity.variantId == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.variantId);
    }
    if (_entity.sku == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.sku);
    }
    if (_entity.name == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.name);
    }
    statement.bindLong(8, _entity.quantity);
    statement.bindLong(9, _entity.unitPrice);
    statement.bindLong(10, _entity.originalTotal);
    statement.bindLong(11, _entity.discountReversed);
    statement.bindLong(12, _entity.taxReversed);
    statement.bindLong(13, _entity.amount);
  }

  /**
   * Kind 13 writes report_cache. name goes into key and label into json, both as text or NULL, and
   * time goes in as a long at fetched_at. REPLACE keeps only the newest row when a conflicting row
   * exists.
   */
  private void bind_NamedStamp(final SQLiteStatement statement,
                               final Object entity) {
    final NamedStamp _entity = (NamedStamp) entity;
    if (_entity.name == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.name);
    }
    if (_entity.label == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.label);
    }
    statement.bindLong(3, _entity.time);
  }

  /**
   * Kind 14 binds role rows for the INSERT OR IGNORE statement. key, label and payload go into id,
   * name and description, and complete goes in as 1 or 0 at is_system. count, size and timestamp
   * go in as longs at max_discount_percent, created_at and updated_at. With IGNORE, a conflicting
   * role is left as stored.
   */
  private void bind_Snapshot(final SQLiteStatement statement,
                             final Object entity) {
    final Snapshot _entity = (Snapshot) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.label == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.label);
    }
    if (_entity.payload == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.payload);
    }
    statement.bindLong(4, _entity.complete ? 1L : 0L);
    statement.bindLong(5, _entity.count);
    statement.bindLong(6, _entity.size);
    statement.bindLong(7, _entity.timestamp);
  }

  /**
   * Kind 15 binds exactly the same seven positions as bind_Snapshot; only the statement differs.
   * Its INSERT OR ABORT makes a conflicting role raise a constraint error. Changing the role
   * layout requires editing both binders and both role statements in k.
   */
  private void bind_Snapshot_1(final SQLiteStatement statement,
                               final Object entity) {
    final Snapshot _entity = (Snapshot) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.label == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.label);
    }
    if (_entity.payload == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.payload);
    }
    statement.bindLong(4, _entity.complete ? 1L : 0L);
    statement.bindLong(5, _entity.count);
    statement.bindLong(6, _entity.size);
    statement.bindLong(7, _entity.timestamp);
  }

  /**
   * Kind 16 binds roleId and permission as text or NULL into role_permission. With INSERT OR
   * IGNORE, a pair that conflicts with a stored one is skipped without an error instead of being
   * added again.
   */
  private void bind_RolePermissionRecord(final SQLiteStatement statement,
                                         final Object entity) {
    final RolePermissionRecord _entity = (RolePermissionRecord) entity;
    if (_entity.roleId == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.roleId);
    }
    if (_entity.permission == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.permission);
    }
  }

  /**
   * Kind 17 fills all 37 sale columns by position. Strings go in as text or NULL, including
   * amountText at 20. Primitives go in as longs: createdAt at 4, the runs at 11–17, 21–22, 25–26
   * and 34–37. expiresAt at 31 is boxed, so it binds a long or NULL. A column added to the sale
   * statement needs a matching bind at the same index here.
   */
  private void bind_Transaction(final SQLiteStatement statement,
                                final Object entity) {
    final Transaction _entity = (Transaction) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.name);
    }
    if (_entity.status == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.status);
    }
    statement.bindLong(4, _entity.createdAt);
    if (_entity.note == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.note);
    }
    if (_entity.location == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.location);
    }
    if (_entity.owner == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.owner);
    }
    if (_entity.customerId == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.customerId);
    }
    if (_entity.merchantId == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, _entity.merchantId);
    }
    if (_entity.channel == null) {
      statement.bindNull(10);
    } else {
      statement.bindText(10, _entity.channel);
    }
    statement.bindLong(11, _entity.retries);
    statement.bindLong(12, _entity.startedAt);
    statement.bindLong(13, _entity.updatedAt);
    statement.bindLong(14, _entity.finishedAt);
    statement.bindLong(15, _entity.settledAt);
    statement.bindLong(16, _entity.refundedAmount);
    statement.bindLong(17, _entity.voidedAt);
    if (_entity.receiptId == null) {
      statement.bindNull(18);
    } else {
      statement.bindText(18, _entity.receiptId);
    }
    if (_entity.payloadJson == null) {
      statement.bindNull(19);
    } else {
      statement.bindText(19, _entity.payloadJson);
    }
    if (_entity.amountText == null) {
      statement.bindNull(20);
    } else {
      statement.bindText(20, _entity.amountText);
    }
    statement.bindLong(21, _entity.batchId);
    statement.bindLong(22, _entity.terminalId);
    if (_entity.sourceUrl == null) {
      statement.bindNull(23);
    } else {
      statement.bindText(23, _entity.sourceUrl);
    }
    if (_entity.sourceRef == null) {
      statement.bindNull(24);
    } else {
      statement.bindText(24, _entity.sourceRef);
    }
    statement.bindLong(25, _entity.clientTimestamp);
    statement.bindLong(26, _entity.serverTimestamp);
    if (_entity.authCode == null) {
      statement.bindNull(27);
    } else {
      statement.bindText(27, _entity.authCode);
    }
    if (_entity.state == null) {
      statement.bindNull(28);
    } else {
      statement.bindText(28, _entity.state);
    }
    if (_entity.currency == null) {
      statement.bindNull(29);
    } else {
      statement.bindText(29, _entity.currency);
    }
    if (_entity.description == null) {
      statement.bindNull(30);
    } else {
      statement.bindText(30, _entity.description);
    }
    if (_entity.expiresAt == null) {
      statement.bindNull(31);
    } else {
      statement.bindLong(31, _entity.expiresAt);
    }
    if (_entity.failureReason == null) {
      statement.bindNull(32);
    } else {
      statement.bindText(32, _entity.failureReason);
    }
    if (_entity.memo == null) {
      statement.bindNull(33);
    } else {
      statement.bindText(33, _entity.memo);
    }
    statement.bindLong(34, _entity.amount);
    statement.bindLong(35, _entity.fee);
    statement.bindLong(36, _entity.tip);
    statement.bindLong(37, _entity.attempts);
  }

  /**
   * Kind 18 fills sale_line. Positions 1–15 are strings except lineNo, which is a long at 3. Five
   * longs follow at 16–20, from quantity to refundedQty. For example, quantity 3, unitPrice 250,
   * discount 50 and lineTotal 700 are bound unchanged, since this method computes nothing.
   */
  private void bind_SaleLine(final SQLiteStatement statement,
                             final Object entity) {
    final SaleLine _entity = (SaleLine) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.saleId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.saleId);
    }
    statement.bindLong(3, _entity.lineNo);
    if (_entity.productId == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.productId);
    }
    if (_entity.variantId == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.variantId);
    }
    if (_entity.serverProductId == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.serverProductId);
    }
    if (_entity.serverVariantId == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.serverVariantId);
    }
    if (_entity.sku == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.sku);
    }
    if (_entity.variantSku == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, _entity.variantSku);
    }
    if (_entity.name == null) {
      statement.bindNull(10);
    } else {
      statement.bindText(10, _entity.name);
    }
    if (_entity.variantName == null) {
      statement.bindNull(11);
    } else {
      statement.bindText(11, _entity.variantName);
    }
    if (_entity.attributes == null) {
      statement.bindNull(12);
    } else {
      statement.bindText(12, _entity.attributes);
    }
    if (_entity.category == null) {
      statement.bindNull(13);
    } else {
      statement.bindText(13, _entity.category);
    }
    if (_entity.subcategory == null) {
      statement.bindNull(14);
    } else {
      statement.bindText(14, _entity.subcategory);
    }
    if (_entity.brand == null) {
      statement.bindNull(15);
    } else {
      statement.bindText(15, _entity.brand);
    }
    statement.bindLong(16, _entity.quantity);
    statement.bindLong(17, _entity.unitPrice);
    statement.bindLong(18, _entity.discount);
    statement.bindLong(19, _entity.lineTotal);
    statement.bindLong(20, _entity.refundedQty);
  }

  /**
   * Eight values fill `payment` in order.
   */
  private void bind_ProgressRecord(final SQLiteStatement statement,
                                   final Object entity) {
    // Strings id, saleId and method take positions 1–3, and amount, tendered and changeDue are
    // longs at 4–6. reference goes in as text or NULL at 7 and createdAt as a long at 8. Under
    // INSERT OR ABORT, a conflicting payment row raises an error rather than being replaced.
    final ProgressRecord _entity = (ProgressRecord) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.saleId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.saleId);
    }
    if (_entity.method == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.method);
    }
    statement.bindLong(4, _entity.amount);
    statement.bindLong(5, _entity.tendered);
    statement.bindLong(6, _entity.changeDue);
    if (_entity.reference == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.reference);
    }
    statement.bindLong(8, _entity.createdAt);
  }

  /**
   * Kind 20 writes held_sale. Four strings go into id, label, user_id and user_name. createdAt and
   * updatedAt go in as longs at item_count and total. json and error go in as text or NULL at cart
   * and note, and version as a long at created_at. REPLACE means a held sale that conflicts with a
   * stored row overwrites it.
   */
  private void bind_JsonRecord(final SQLiteStatement statement,
                               final Object entity) {
    final JsonRecord _entity = (JsonRecord) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.name);
    }
    if (_entity.remoteId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.remoteId);
    }
    if (_entity.parentId == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.parentId);
    }
    statement.bindLong(5, _entity.createdAt);
    statement.bindLong(6, _entity.updatedAt);
    if (_entity.json == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.json);
    }
    if (_entity.error == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.error);
    }
    statement.bindLong(9, _entity.version);
  }

  /**
   * Kind 21 fills discount_rule. key and label go in as text or NULL at id and name, version as a
   * long at priority, json as text or NULL, and timestamp at updated_at. A conflicting rule is
   * replaced.
   */
  private void bind_JsonPayload(final SQLiteStatement statement,
                                final Object entity) {
    final JsonPayload _entity = (JsonPayload) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.label == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.label);
    }
    statement.bindLong(3, _entity.version);
    if (_entity.json == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.json);
    }
    statement.bindLong(5, _entity.timestamp);
  }

  /**
   * Kind 22 fills the 17 stock_adjustment columns. Six strings come first, then delta and
   * beforeQty as longs at 7–8, six more strings at 9–14, and serverAfter, createdAt and updatedAt
   * as longs at 15–17. delta is bound as held, so a removal of four units stored as -4 goes in as
   * -4.
   */
  private void bind_StockAdjustmentEntry(final SQLiteStatement statement,
                                         final Object entity) {
    final StockAdjustmentEntry _entity = (StockAdjustmentEntry) entity;
    if (_entity.id == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.id);
    }
    if (_entity.productId == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.productId);
    }
    if (_entity.variantId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.variantId);
    }
    if (_entity.productName == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.productName);
    }
    if (_entity.sku == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.sku);
    }
    if (_entity.kind == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.kind);
    }
    statement.bindLong(7, _entity.delta);
    statement.bindLong(8, _entity.beforeQty);
    if (_entity.reason == null) {
      statement.bindNull(9);
    } else {
      statement.bindText(9, _entity.reason);
    }
    if (_entity.note == null) {
      statement.bindNull(10);
    } else {
      statement.bindText(10, _entity.note);
    }
    if (_entity.userId == null) {
      statement.bindNull(11);
    } else {
      statement.bindText(11, _entity.userId);
    }
    if (_entity.userName == null) {
      statement.bindNull(12);
    } else {
      statement.bindText(12, _entity.userName);
    }
    if (_entity.syncState == null) {
      statement.bindNull(13);
    } else {
      statement.bindText(13, _entity.syncState);
    }
    if (_entity.syncError == null) {
      statement.bindNull(14);
    } else {
      statement.bindText(14, _entity.syncError);
    }
    statement.bindLong(15, _entity.serverAfter);
    statement.bindLong(16, _entity.createdAt);
    statement.bindLong(17, _entity.updatedAt);
  }

  /**
   * Kind 23 casts to Settings and fills the 21 store_config columns. version is bound first, as a
   * long at id, and limit at 10 is bound as text. enabled, verbose and secure at 12–14 and
   * autoSync at 19 become 1 or 0. timeoutMs, retryDelay and maxSize are longs at 18, 20 and 21.
   * REPLACE makes each save overwrite a conflicting stored row.
   */
  private void bind_StoreConfig(final SQLiteStatement statement,
                                final Object entity) {
    final Settings _entity = (Settings) entity;
    statement.bindLong(1, _entity.version);
    if (_entity.label == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.label);
    }
    if (_entity.host == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.host);
    }
    if (_entity.path == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.path);
    }
    if (_entity.apiKey == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.apiKey);
    }
    if (_entity.endpoint == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.endpoint);
    }
    if (_entity.locale == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.locale);
    }
    if (_entity.username == null) {
      statement.bindNull(8);
    } else {
      statement.bindText(8, _entity.username);
    }
    statement.bindLong(9, _entity.level);
    if (_entity.limit == null) {
      statement.bindNull(10);
    } else {
      statement.bindText(10, _entity.limit);
    }
    if (_entity.timezone == null) {
      statement.bindNull(11);
    } else {
      statement.bindText(11, _entity.timezone);
    }
    statement.bindLong(12, _entity.enabled ? 1L : 0L);
    statement.bindLong(13, _entity.verbose ? 1L : 0L);
    statement.bindLong(14, _entity.secure ? 1L : 0L);
    if (_entity.proxy == null) {
      statement.bindNull(15);
    } else {
      statement.bindText(15, _entity.proxy);
    }
    if (_entity.cert == null) {
      statement.bindNull(16);
    } else {
      statement.bindText(16, _entity.cert);
    }
    if (_entity.pin == null) {
      statement.bindNull(17);
    } else {
      statement.bindText(17, _entity.pin);
    }
    statement.bindLong(18, _entity.timeoutMs);
    statement.bindLong(19, _entity.autoSync ? 1L : 0L);
    statement.bindLong(20, _entity.retryDelay);
    statement.bindLong(21, _entity.maxSize);
  }

  /**
   * Kind 24 writes sync_cursor. key goes in at entity and label at cursor, both as text or NULL,
   * and start and end go in as longs at last_full_at and updated_at. As INSERT OR REPLACE, storing
   * a cursor that conflicts with an existing one replaces it.
   */
  private void bind_Pair(final SQLiteStatement statement, final Object entity) {
    final Pair _entity = (Pair) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.label == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.label);
    }
    statement.bindLong(3, _entity.start);
    statement.bindLong(4, _entity.end);
  }

  /**
   * Kind 25 fills sync_queue in the statement's column order. Seven strings go at 1–7, from opId
   * to status, and retryCount, nextAttemptAt and lastAttemptAt go in as longs at 8–10. errorCode,
   * errorMessage and serverRef go in as text or NULL at 11–13, then createdAt and updatedAt.
   * INSERT OR ABORT makes a conflicting queue row fail rather than replace the stored one.
   */
  private void bind_SyncQueue(final SQLiteStatement statement,
                              final Object entity) {
    final SyncQueueRow _entity = (SyncQueueRow) entity;
    if (_entity.opId == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.opId);
    }
    if (_entity.entityType == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.entityType);
    }
    if (_entity.entityId == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.entityId);
    }
    if (_entity.opType == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.opType);
    }
    if (_entity.payload == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.payload);
    }
    if (_entity.dependsOn == null) {
      statement.bindNull(6);
    } else {
      statement.bindText(6, _entity.dependsOn);
    }
    if (_entity.status == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, _entity.status);
    }
    statement.bindLong(8, _entity.retryCount);
    statement.bindLong(9, _entity.nextAttemptAt);
    statement.bindLong(10, _entity.lastAttemptAt);
    if (_entity.errorCode == null) {
      statement.bindNull(11);
    } else {
      statement.bindText(11, _entity.errorCode);
    }
    if (_entity.errorMessage == null) {
      statement.bindNull(12);
    } else {
      statement.bindText(12, _entity.errorMessage);
    }
    if (_entity.serverRef == null) {
      statement.bindNull(13);
    } else {
      statement.bindText(13, _entity.serverRef);
    }
    statement.bindLong(14, _entity.createdAt);
    statement.bindLong(15, _entity.updatedAt);
  }

  /**
   * Kind 26 casts to EncryptedRecord and fills 22 app_user columns. Strings bind as text or NULL.
   * The five booleans at 6, 7, 8, 13 and 20 become 1 or 0. keyId is boxed and binds at 9 as a
   * number or NULL. cipher and mac are byte arrays bound as blobs, or NULL, at 10 and 11. The
   * remaining numbers are plain longs.
   */
  private void bind_AppUser(final SQLiteStatement statement,
                            final Object entity) {
    final EncryptedRecord _entity = (EncryptedRecord) entity;
    if (_entity.key == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.key);
    }
    if (_entity.name == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.name);
    }
    if (_entity.path == null) {
      statement.bindNull(3);
    } else {
      statement.bindText(3, _entity.path);
    }
    if (_entity.iv == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.iv);
    }
    if (_entity.salt == null) {
      statement.bindNull(5);
    } else {
      statement.bindText(5, _entity.salt);
    }
    statement.bindLong(6, _entity.compressed ? 1L : 0L);
    statement.bindLong(7, _entity.active ? 1L : 0L);
    statement.bindLong(8, _entity.deleted ? 1L : 0L);
    if (_entity.keyId == null) {
      statement.bindNull(9);
    } else {
      // Reached only when keyId is non-null. intValue() unboxes it to an int, and bindLong widens
      // that to a long, so a keyId of 15 is stored as 15.
      statement.bindLong(9, _entity.keyId.intValue());
    }
    if (_entity.cipher == null) {
      statement.bindNull(10);
    } else {
      // bindBlob stores the array's bytes as a BLOB with no text encoding, unlike the bindText
      // calls used for string fields.
      statement.bindBlob(10, _entity.cipher);
    }
    if (_entity.mac == null) {
      statement.bindNull(11);
    } else {
      statement.bindBlob(11, _entity.mac);
    }
    statement.bindLong(12, _entity.iterations);
    statement.bindLong(13, _entity.signed ? 1L : 0L);
    statement.bindLong(14, _entity.version);
    statement.bindLong(15, _entity.createdAt);
    statement.bindLong(16, _entity.expiresAt);
    if (_entity.location == null) {
      statement.bindNull(17);
    } else {
      statement.bindText(17, _entity.location);
    }
    if (_entity.owner == null) {
      statement.bindNull(18);
    } else {
      statement.bindText(18, _entity.owner);
    }
    if (_entity.label == null) {
      statement.bindNull(19);
    } else {
      statement.bindText(19, _entity.label);
    }
    statement.bindLong(20, _entity.locked ? 1L : 0L);
    statement.bindLong(21, _entity.lastUsed);
    statement.bindLong(22, _entity.useCount);
  }

  /**
   * Kind 27 and every other unlisted kind fill user_permission. userId and permission go in as
   * text or NULL, granted as 1 or 0, and source as text or NULL. REPLACE means a row that
   * conflicts with a stored one overwrites it, so the latest granted flag is kept.
   */
  private void bind_RolePermission(final SQLiteStatement statement,
                                   final Object entity) {
    final RolePermission _entity = (RolePermission) entity;
    if (_entity.userId == null) {
      statement.bindNull(1);
    } else {
      statement.bindText(1, _entity.userId);
    }
    if (_entity.permission == null) {
      statement.bindNull(2);
    } else {
      statement.bindText(2, _entity.permission);
    }
    statement.bindLong(3, _entity.granted ? 1L : 0L);
    if (_entity.source == null) {
      statement.bindNull(4);
    } else {
      statement.bindText(4, _entity.source);
    }
  }

  /**
   * Returns SQL whose placeholder count equals the highest index the matching binder writes; for
   * example, audit_log has nine ? and bind_SyncRecord writes indices 1 to 9. The conflict clause
   * differs by kind: REPLACE deletes a conflicting row and then inserts, ABORT fails the statement
   * with a constraint error, and IGNORE skips the row without an error.
   */
  @Override
  public final String k() {
    // The same __kind values as in b choose the statement here, so each kind must map to the same
    // column layout in both switches.
    switch (__kind) {
      case 0:
        return "INSERT OR REPLACE INTO `app_setting` (`key`,`value`,`updated_at`) VALUES (?,?,?)";
      case 1:
        return "INSERT OR ABORT INTO `audit_log` (`id`,`created_at`,`user_id`,`user_name`,`action`,`entity_type`,`entity_id`,`details`,`sync_state`) VALUES (?,?,?,?,?,?,?,?,?)";
      case 2:
        return "INSERT OR REPLACE INTO `category` (`name`,`server_id`,`subcategories`,`origin`,`deleted`,`updated_at`) VALUES (?,?,?,?,?,?)";
      case 3:
        return "INSERT OR REPLACE INTO `brand` (`name`,`server_id`,`origin`,`deleted`,`updated_at`) VALUES (?,?,?,?,?)";
      case 4:
        return "INSERT OR ABORT INTO `product` (`id`,`server_id`,`sku`,`barcode`,`name`,`description`,`category`,`subcategory`,`brand`,`status`,`image`,`expiry_date`,`server_version`,`origin`,`sync_state`,`sync_error`,`deleted`,`search_text`,`created_by`,`created_at`,`updated_at`,`server_updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 5:
        return "INSERT OR ABORT INTO `product_variant` (`id`,`product_id`,`server_id`,`variant_key`,`name`,`sku`,`attributes`,`price`,`compare_at`,`cost`,`threshold`,`active`,`sort_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 6:
        return "INSERT OR REPLACE INTO `stock_level` (`variant_id`,`server_qty`,`pending_delta`,`updated_at`) VALUES (?,?,?,?)";
      case 7:
        return "INSERT OR IGNORE INTO `code_lookup` (`code`,`product_id`,`variant_id`) VALUES (?,?,?)";
      case 8:
        return "INSERT OR ABORT INTO `customer` (`id`,`server_id`,`code`,`name`,`phone`,`email`,`address`,`tax_id`,`membership_tier`,`loyalty_points`,`active`,`sync_state`,`sync_error`,`server_updated_at`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 9:
        return "INSERT OR REPLACE INTO `payment_method` (`code`,`label`,`tendered`,`enabled`,`sort_order`,`source`,`updated_at`) VALUES (?,?,?,?,?,?,?)";
      case 10:
        return "INSERT OR REPLACE INTO `lookup` (`kind`,`code`,`label`,`sort_order`) VALUES (?,?,?,?)";
      case 11:
        return "INSERT OR ABORT INTO `refund` (`id`,`refund_no`,`sale_id`,`receipt_no`,`reason`,`reason_details`,`method`,`subtotal`,`discount_reversed`,`tax_reversed`,`total`,`decimals`,`currency_symbol`,`item_count`,`user_id`,`user_name`,`user_username`,`approved_by_id`,`approved_by_name`,`sync_state`,`server_id`,`server_status`,`server_total`,`sync_error`,`synced_at`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 12:
        return "INSERT OR ABORT INTO `refund_line` (`id`,`refund_id`,`sale_line_id`,`line_no`,`variant_id`,`sku`,`name`,`quantity`,`unit_price`,`original_total`,`discount_reversed`,`tax_reversed`,`amount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 13:
        return "INSERT OR REPLACE INTO `report_cache` (`key`,`json`,`fetched_at`) VALUES (?,?,?)";
      case 14:
        return "INSERT OR IGNORE INTO `role` (`id`,`name`,`description`,`is_system`,`max_discount_percent`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?)";
      // Kinds 14 and 15 share this exact role column list; only the conflict clause, IGNORE versus
      // ABORT, tells the two kinds apart.
      case 15:
        return "INSERT OR ABORT INTO `role` (`id`,`name`,`description`,`is_system`,`max_discount_percent`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?)";
      case 16:
        return "INSERT OR IGNORE INTO `role_permission` (`role_id`,`permission`) VALUES (?,?)";
      case 17:
        return "INSERT OR ABORT INTO `sale` (`id`,`receipt_no`,`status`,`sold_at`,`cashier_id`,`cashier_username`,`cashier_name`,`customer_id`,`customer_name`,`currency_symbol`,`decimals`,`item_count`,`subtotal`,`auto_discount`,`line_discount`,`order_discount`,`discount_total`,`discount_reason`,`auto_rules`,`tax_rate`,`tax_amount`,`total`,`payment_method`,`payment_label`,`tendered`,`change_due`,`note`,`sync_state`,`server_id`,`sync_error`,`synced_at`,`stock_shortfall`,`app_version`,`created_at`,`updated_at`,`refunded_total`,`print_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 18:
        return "INSERT OR ABORT INTO `sale_line` (`id`,`sale_id`,`line_no`,`product_id`,`variant_id`,`server_product_id`,`server_variant_id`,`sku`,`variant_sku`,`name`,`variant_name`,`attributes`,`category`,`subcategory`,`brand`,`quantity`,`unit_price`,`discount`,`line_total`,`refunded_qty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 19:
        return "INSERT OR ABORT INTO `payment` (`id`,`sale_id`,`method`,`amount`,`tendered`,`change_due`,`reference`,`created_at`) VALUES (?,?,?,?,?,?,?,?)";
      case 20:
        return "INSERT OR REPLACE INTO `held_sale` (`id`,`label`,`user_id`,`user_name`,`item_count`,`total`,`cart`,`note`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      case 21:
        return "INSERT OR REPLACE INTO `discount_rule` (`id`,`name`,`priority`,`json`,`updated_at`) VALUES (?,?,?,?,?)";
      case 22:
        return "INSERT OR ABORT INTO `stock_adjustment` (`id`,`product_id`,`variant_id`,`product_name`,`sku`,`kind`,`delta`,`before_qty`,`reason`,`note`,`user_id`,`user_name`,`sync_state`,`sync_error`,`server_after`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 23:
        return "INSERT OR REPLACE INTO `store_config` (`id`,`name`,`address`,`phone`,`email`,`tax_id`,`currency_symbol`,`currency_code`,`currency_decimals`,`vat_rate`,`timezone`,`stock_enabled`,`payment_before_order`,`allow_reprint`,`receipt_header`,`receipt_footer`,`backend_store_id`,`server_updated_at`,`loyalty_enabled`,`last_bootstrap_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 24:
        return "INSERT OR REPLACE INTO `sync_cursor` (`entity`,`cursor`,`last_full_at`,`updated_at`) VALUES (?,?,?,?)";
      case 25:
        return "INSERT OR ABORT INTO `sync_queue` (`op_id`,`entity_type`,`entity_id`,`op_type`,`payload`,`depends_on`,`status`,`retry_count`,`next_attempt_at`,`last_attempt_at`,`error_code`,`error_message`,`server_ref`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      case 26:
        return "INSERT OR ABORT INTO `app_user` (`id`,`username`,`name`,`email`,`role_id`,`is_super_admin`,`active`,`locally_disabled`,`max_discount_percent`,`password_hash`,`password_salt`,`hash_iterations`,`must_change_password`,`failed_attempts`,`locked_until`,`last_login`,`origin`,`backend_user_id`,`credential_version`,`credentials_stale`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      // Any kind outside 0 to 26 returns this statement, which pairs with bind_RolePermission in
      // b's default branch.
      default:
        return "INSERT OR REPLACE INTO `user_permission` (`user_id`,`permission`,`granted`,`source`) VALUES (?,?,?,?)";
    }
  }
}
