/*
 * Describes one fixed SQLite schema of 28 tables in three parallel forms: CREATE statements in a,
 * DROP statements in c, and expected TableInfo descriptions in v that are compared against what
 * the open database really holds. Every SQL statement is handed, with the connection, to d_2.o. s
 * turns on foreign-key enforcement before giving the connection to the database's invalidation
 * tracker setup, and u hands the connection to d_2.m. v walks the tables in the same order a
 * creates them and returns a g_2 with a mismatch message and false at the first table that
 * differs, or null and true when all 28 agree. The three lists and the identity hash shared by the
 * constructor and the room_master_table insert must be changed together.
 */
package app.db;

import androidx.sqlite.SQLiteConnection;

import com.taldavo.android.data.db.PosDatabase_Impl;

import receipt.g_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import r1.RoomOpenDelegate;

import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;

import app.util.d_2;

import util.ErrorMessages;

/**
 * Room open delegate of the POS database: creates, drops and validates every table of schema version 10.
 */
public final class DatabaseOpenDelegate extends RoomOpenDelegate {
  /**
   * The generated database object this delegate was built for. Only s reads it, to pass each
   * connection it receives on to the database's invalidation tracker setup; the other methods work
   * on the connection alone.
   */
  public final PosDatabase_Impl database;

  /**
   * Passes schema version 10 and two hash strings up to RoomOpenDelegate. The first string is the
   * same value that a writes into room_master_table, so any schema change must put one identical
   * new value in both places or the stored identity and the declared one will differ. The second
   * string is passed on as given and is not used anywhere else in this class.
   */
  public DatabaseOpenDelegate(PosDatabase_Impl database) {
    super(10, "85d8e34d737ec653d0e3437ba60d6b6b", "cbf70c67c5bb565d481cbd83e6ab8180");
    this.database = database;
  }

  /**
   * Creates every table and every index, then writes the identity row. Each CREATE uses IF NOT
   * EXISTS, so running a against a database that already has some of these objects skips them
   * instead of failing. It also leaves an existing table with an older layout as it is, and v
   * would then report that table as a mismatch. Each index is created right after its table
   * because an index can only be built on a table that already exists.
   */
  @Override
  public final void a(SQLiteConnection connection) {
    // loyalty_enabled and last_bootstrap_at are the only store_config columns with DEFAULT 0, and
    // v expects the string "0" for exactly those two. Rows inserted without those columns get 0.
    // If a DEFAULT clause is changed here but the matching string in v is not, the two
    // descriptions stop agreeing.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `store_config` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT, `phone` TEXT, `email` TEXT, `tax_id` TEXT, `currency_symbol` TEXT NOT NULL, `currency_code` TEXT, `currency_decimals` INTEGER NOT NULL, `vat_rate` TEXT NOT NULL, `timezone` TEXT, `stock_enabled` INTEGER NOT NULL, `payment_before_order` INTEGER NOT NULL, `allow_reprint` INTEGER NOT NULL, `receipt_header` TEXT, `receipt_footer` TEXT, `backend_store_id` TEXT, `server_updated_at` INTEGER NOT NULL, `loyalty_enabled` INTEGER NOT NULL DEFAULT 0, `last_bootstrap_at` INTEGER NOT NULL DEFAULT 0, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // app_setting is keyed by a TEXT key, so each key holds at most one row. value is the only
    // nullable column, which lets a key exist with no value stored.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `app_setting` (`key` TEXT NOT NULL, `value` TEXT, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `audit_log` (`id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `user_id` TEXT, `user_name` TEXT, `action` TEXT NOT NULL, `entity_type` TEXT, `entity_id` TEXT, `details` TEXT, `sync_state` TEXT NOT NULL, PRIMARY KEY(`id`))");
    // Four non-unique indexes are placed on audit_log. Because none is UNIQUE, many rows may share
    // a created_at, action or user_id value, and only the id primary key enforces uniqueness.
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_audit_log_created_at` ON `audit_log` (`created_at`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_audit_log_action` ON `audit_log` (`action`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_audit_log_user_id` ON `audit_log` (`user_id`)");
    // This two-column index is ordered sync_state first and created_at second. A lookup filtered
    // by sync_state can therefore read matching rows already sorted by created_at. A filter on
    // created_at alone gets no help from this index and uses index_audit_log_created_at instead.
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_audit_log_sync_state_created_at` ON `audit_log` (`sync_state`, `created_at`)");
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `counter` (`name` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`name`))");
    // name is declared COLLATE NOCASE, so comparisons on it ignore ASCII letter case. The unique
    // index below inherits that collation. max_discount_percent is NOT NULL here, unlike the
    // nullable column of the same name on app_user.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `role` (`id` TEXT NOT NULL, `name` TEXT NOT NULL COLLATE NOCASE, `description` TEXT, `is_system` INTEGER NOT NULL, `max_discount_percent` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // The uniqueness check uses the column's NOCASE collation. For example, inserting a role named
    // "Cashier" while "cashier" already exists fails with a constraint error, even though the two
    // strings are not equal byte for byte.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_role_name` ON `role` (`name`)");
    // The composite primary key (role_id, permission) lets each permission appear at most once per
    // role. ON DELETE CASCADE removes a role's permission rows together with the role. SQLite only
    // carries this out while foreign_keys is on, which s sets.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `role_permission` (`role_id` TEXT NOT NULL, `permission` TEXT NOT NULL, PRIMARY KEY(`role_id`, `permission`), FOREIGN KEY(`role_id`) REFERENCES `role`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // role_id is nullable with ON DELETE SET NULL, so deleting a role keeps its users but clears
    // their role_id. username and email compare without regard to case through COLLATE NOCASE.
    // locally_disabled is the only column with a DEFAULT, and v mirrors it with "0".
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `app_user` (`id` TEXT NOT NULL, `username` TEXT NOT NULL COLLATE NOCASE, `name` TEXT NOT NULL, `email` TEXT COLLATE NOCASE, `role_id` TEXT, `is_super_admin` INTEGER NOT NULL, `active` INTEGER NOT NULL, `locally_disabled` INTEGER NOT NULL DEFAULT 0, `max_discount_percent` INTEGER, `password_hash` BLOB, `password_salt` BLOB, `hash_iterations` INTEGER NOT NULL, `must_change_password` INTEGER NOT NULL, `failed_attempts` INTEGER NOT NULL, `locked_until` INTEGER NOT NULL, `last_login` INTEGER NOT NULL, `origin` TEXT NOT NULL, `backend_user_id` TEXT, `credential_version` TEXT, `credentials_stale` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`role_id`) REFERENCES `role`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
    // This is a unique index on a NOCASE column, so the usernames "Anna" and "anna" cannot both
    // exist.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_app_user_username` ON `app_user` (`username`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_app_user_email` ON `app_user` (`email`)");
    // This unique index covers a nullable column. SQLite treats NULLs as distinct in unique
    // indexes, so any number of users without a backend_user_id can coexist, while two users with
    // the same non-null value are rejected.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_app_user_backend_user_id` ON `app_user` (`backend_user_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_app_user_role_id` ON `app_user` (`role_id`)");
    // source is part of the primary key, so one user may hold the same permission once per
    // distinct source value, each row with its own granted flag. Two rows that differ only in
    // granted collide on the key. All of a user's rows cascade away when the user is deleted.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `user_permission` (`user_id` TEXT NOT NULL, `permission` TEXT NOT NULL, `granted` INTEGER NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`user_id`, `permission`, `source`), FOREIGN KEY(`user_id`) REFERENCES `app_user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // payment_method is keyed by code. None of its columns is nullable, and no other table
    // declares a foreign key to it, so deleting a method here leaves any sale or payment rows that
    // use its code untouched.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `payment_method` (`code` TEXT NOT NULL, `label` TEXT NOT NULL, `tendered` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `source` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`code`))");
    // The key (kind, code) allows the same code to appear under several kinds. For example, code
    // "A" can exist once for kind "x" and once for kind "y", but not twice for "x".
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `lookup` (`kind` TEXT NOT NULL, `code` TEXT NOT NULL, `label` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`kind`, `code`))");
    // The primary key is the NOCASE name, so category names are unique regardless of case, and
    // lookups by name match regardless of case. subcategories is stored as one NOT NULL TEXT value
    // in the same row, not as rows of a child table.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `category` (`name` TEXT NOT NULL COLLATE NOCASE, `server_id` TEXT, `subcategories` TEXT NOT NULL, `origin` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`name`))");
    // brand follows the same pattern as category: its primary key is a case-insensitive name, and
    // server_id is nullable. No other table declares a foreign key to brand.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `brand` (`name` TEXT NOT NULL COLLATE NOCASE, `server_id` TEXT, `origin` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`name`))");
    // sku, name and category use COLLATE NOCASE, so equality filters on them ignore case. product
    // declares no foreign keys; its category and brand are plain NOT NULL text, so a product can
    // hold a category name that has no row in category.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `product` (`id` TEXT NOT NULL, `server_id` TEXT, `sku` TEXT NOT NULL COLLATE NOCASE, `barcode` TEXT, `name` TEXT NOT NULL COLLATE NOCASE, `description` TEXT NOT NULL, `category` TEXT NOT NULL COLLATE NOCASE, `subcategory` TEXT NOT NULL, `brand` TEXT NOT NULL, `status` TEXT NOT NULL, `image` TEXT NOT NULL, `expiry_date` TEXT, `server_version` INTEGER NOT NULL, `origin` TEXT NOT NULL, `sync_state` TEXT NOT NULL, `sync_error` TEXT, `deleted` INTEGER NOT NULL, `search_text` TEXT NOT NULL, `created_by` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `server_updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // The unique server_id index behaves like the one on app_user. Products not yet known to the
    // server share NULL freely, while a non-null server_id can belong to only one product row.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_product_server_id` ON `product` (`server_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_product_sku` ON `product` (`sku`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_product_barcode` ON `product` (`barcode`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_product_name` ON `product` (`name`)");
    // The composite index (category, status) helps queries that filter on category, or on category
    // and status together. A filter on status alone cannot use it, because status is the second
    // column.
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_product_category_status` ON `product` (`category`, `status`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_product_sync_state` ON `product` (`sync_state`)");
    // Each variant must point at an existing product while foreign keys are enforced. Deleting the
    // product cascades to its variants. price is NOT NULL while compare_at and cost may be NULL.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `product_variant` (`id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `server_id` TEXT, `variant_key` TEXT NOT NULL, `name` TEXT NOT NULL, `sku` TEXT NOT NULL COLLATE NOCASE, `attributes` TEXT NOT NULL, `price` INTEGER NOT NULL, `compare_at` INTEGER, `cost` INTEGER, `threshold` INTEGER NOT NULL, `active` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`product_id`) REFERENCES `product`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // This unique index makes variant_key unique within a product only. Two products may each have
    // a variant with the same key, but one product cannot have two.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_product_variant_product_id_variant_key` ON `product_variant` (`product_id`, `variant_key`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_product_variant_sku` ON `product_variant` (`sku`)");
    // variant_id is both the primary key and a cascading foreign key, so each variant has at most
    // one stock_level row. Deletes chain: removing a product deletes its variants, and that
    // deletes their stock_level rows.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `stock_level` (`variant_id` TEXT NOT NULL, `server_qty` INTEGER NOT NULL, `pending_delta` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`variant_id`), FOREIGN KEY(`variant_id`) REFERENCES `product_variant`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // The three-column key lets one code map to several product and variant pairs, but not to the
    // same pair twice. Only product_id has a foreign key, so these rows disappear only when their
    // product is deleted, not when a single variant is.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `code_lookup` (`code` TEXT NOT NULL, `product_id` TEXT NOT NULL, `variant_id` TEXT NOT NULL, PRIMARY KEY(`code`, `product_id`, `variant_id`), FOREIGN KEY(`product_id`) REFERENCES `product`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_code_lookup_product_id` ON `code_lookup` (`product_id`)");
    // sync_cursor holds one row per entity name. cursor is nullable while last_full_at is NOT
    // NULL, so an entity can have a timestamp recorded before any cursor value exists.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `sync_cursor` (`entity` TEXT NOT NULL, `cursor` TEXT, `last_full_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`entity`))");
    // sync_queue declares no foreign keys; entity_id and depends_on are plain text. Queue rows
    // therefore stay when the entity they name is deleted, and depends_on is not checked against
    // op_id.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `sync_queue` (`op_id` TEXT NOT NULL, `entity_type` TEXT NOT NULL, `entity_id` TEXT NOT NULL, `op_type` TEXT NOT NULL, `payload` TEXT NOT NULL, `depends_on` TEXT, `status` TEXT NOT NULL, `retry_count` INTEGER NOT NULL, `next_attempt_at` INTEGER NOT NULL, `last_attempt_at` INTEGER NOT NULL, `error_code` TEXT, `error_message` TEXT, `server_ref` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`op_id`))");
    // The index (status, next_attempt_at) serves lookups that filter by status and order or bound
    // by next_attempt_at, for example selecting rows of one status whose next attempt time has
    // passed.
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sync_queue_status_next_attempt_at` ON `sync_queue` (`status`, `next_attempt_at`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sync_queue_entity_type_entity_id` ON `sync_queue` (`entity_type`, `entity_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sync_queue_status_created_at` ON `sync_queue` (`status`, `created_at`)");
    // depends_on is indexed on its own, so rows that name a given op_id in depends_on can be found
    // without scanning the whole queue.
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sync_queue_depends_on` ON `sync_queue` (`depends_on`)");
    // sale has no foreign keys, so cashier_id and customer_id are not checked against app_user or
    // customer. refunded_total and print_count are its only columns with DEFAULT 0, mirrored by
    // "0" in v. synced_at is nullable here.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `sale` (`id` TEXT NOT NULL, `receipt_no` TEXT NOT NULL, `status` TEXT NOT NULL, `sold_at` INTEGER NOT NULL, `cashier_id` TEXT NOT NULL, `cashier_username` TEXT NOT NULL, `cashier_name` TEXT NOT NULL, `customer_id` TEXT, `customer_name` TEXT, `currency_symbol` TEXT NOT NULL, `decimals` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `auto_discount` INTEGER NOT NULL, `line_discount` INTEGER NOT NULL, `order_discount` INTEGER NOT NULL, `discount_total` INTEGER NOT NULL, `discount_reason` TEXT, `auto_rules` TEXT NOT NULL, `tax_rate` TEXT NOT NULL, `tax_amount` INTEGER NOT NULL, `total` INTEGER NOT NULL, `payment_method` TEXT NOT NULL, `payment_label` TEXT NOT NULL, `tendered` INTEGER NOT NULL, `change_due` INTEGER NOT NULL, `note` TEXT, `sync_state` TEXT NOT NULL, `server_id` TEXT, `sync_error` TEXT, `synced_at` INTEGER, `stock_shortfall` TEXT, `app_version` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `refunded_total` INTEGER NOT NULL DEFAULT 0, `print_count` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
    // receipt_no is unique across all sales. A second sale row with an existing receipt_no fails
    // with a constraint error instead of overwriting the first.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_sale_receipt_no` ON `sale` (`receipt_no`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_sold_at` ON `sale` (`sold_at`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_cashier_id` ON `sale` (`cashier_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_sync_state` ON `sale` (`sync_state`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_payment_method` ON `sale` (`payment_method`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_customer_id` ON `sale` (`customer_id`)");
    // Lines cascade with their sale. product_id and variant_id are NOT NULL but have no foreign
    // keys, so a sale line keeps its copied sku, name and price fields even after the product is
    // deleted. refunded_qty defaults to 0.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `sale_line` (`id` TEXT NOT NULL, `sale_id` TEXT NOT NULL, `line_no` INTEGER NOT NULL, `product_id` TEXT NOT NULL, `variant_id` TEXT NOT NULL, `server_product_id` TEXT, `server_variant_id` TEXT, `sku` TEXT NOT NULL, `variant_sku` TEXT NOT NULL, `name` TEXT NOT NULL, `variant_name` TEXT NOT NULL, `attributes` TEXT NOT NULL, `category` TEXT NOT NULL, `subcategory` TEXT NOT NULL, `brand` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `unit_price` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `line_total` INTEGER NOT NULL, `refunded_qty` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`), FOREIGN KEY(`sale_id`) REFERENCES `sale`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    // This index is on (sale_id, line_no) but is not unique, so the schema itself does not prevent
    // two lines of one sale from sharing a line_no.
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_line_sale_id_line_no` ON `sale_line` (`sale_id`, `line_no`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_line_variant_id` ON `sale_line` (`variant_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_sale_line_product_id` ON `sale_line` (`product_id`)");
    // payment rows cascade with their sale, so deleting a sale removes its payments along with its
    // lines. This only happens while foreign keys are enforced.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `payment` (`id` TEXT NOT NULL, `sale_id` TEXT NOT NULL, `method` TEXT NOT NULL, `amount` INTEGER NOT NULL, `tendered` INTEGER NOT NULL, `change_due` INTEGER NOT NULL, `reference` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`sale_id`) REFERENCES `sale`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_payment_sale_id` ON `payment` (`sale_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_payment_method` ON `payment` (`method`)");
    // held_sale stores the cart as a single NOT NULL TEXT value and declares no foreign keys. Its
    // user_id is therefore not checked against app_user.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `held_sale` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `item_count` INTEGER NOT NULL, `total` INTEGER NOT NULL, `cart` TEXT NOT NULL, `note` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_held_sale_created_at` ON `held_sale` (`created_at`)");
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `discount_rule` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `priority` INTEGER NOT NULL, `json` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // Most customer text columns are NOT NULL, including phone, email, address and tax_id.
    // server_id and sync_error are the only nullable text columns.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `customer` (`id` TEXT NOT NULL, `server_id` TEXT, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `email` TEXT NOT NULL, `address` TEXT NOT NULL, `tax_id` TEXT NOT NULL, `membership_tier` TEXT NOT NULL, `loyalty_points` INTEGER NOT NULL, `active` INTEGER NOT NULL, `sync_state` TEXT NOT NULL, `sync_error` TEXT, `server_updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // This unique index on nullable server_id allows many customers without a server id but
    // forbids two customers sharing one.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_customer_server_id` ON `customer` (`server_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_customer_name` ON `customer` (`name`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_customer_phone` ON `customer` (`phone`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_customer_code` ON `customer` (`code`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_customer_sync_state` ON `customer` (`sync_state`)");
    // ON DELETE RESTRICT on sale_id means that, while foreign keys are enforced, deleting a sale
    // that any refund references is rejected outright. This holds even though its sale_line and
    // payment rows would otherwise cascade. The refund rows must be removed first. synced_at is
    // NOT NULL here, unlike on sale.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `refund` (`id` TEXT NOT NULL, `refund_no` TEXT NOT NULL, `sale_id` TEXT NOT NULL, `receipt_no` TEXT NOT NULL, `reason` TEXT NOT NULL, `reason_details` TEXT, `method` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount_reversed` INTEGER NOT NULL, `tax_reversed` INTEGER NOT NULL, `total` INTEGER NOT NULL, `decimals` INTEGER NOT NULL, `currency_symbol` TEXT NOT NULL, `item_count` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `user_username` TEXT NOT NULL, `approved_by_id` TEXT, `approved_by_name` TEXT, `sync_state` TEXT NOT NULL, `server_id` TEXT, `server_status` TEXT, `server_total` INTEGER, `sync_error` TEXT, `synced_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`sale_id`) REFERENCES `sale`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
    // refund_no is unique across refunds, in the same way receipt_no is unique across sales.
    d_2.o(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_refund_refund_no` ON `refund` (`refund_no`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_refund_sale_id` ON `refund` (`sale_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_refund_created_at` ON `refund` (`created_at`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_refund_sync_state` ON `refund` (`sync_state`)");
    // refund_line cascades with its refund, so deleting a refund also deletes its lines.
    // sale_line_id and variant_id are NOT NULL text without foreign keys, so they are not checked
    // against sale_line or product_variant.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `refund_line` (`id` TEXT NOT NULL, `refund_id` TEXT NOT NULL, `sale_line_id` TEXT NOT NULL, `line_no` INTEGER NOT NULL, `variant_id` TEXT NOT NULL, `sku` TEXT NOT NULL, `name` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `unit_price` INTEGER NOT NULL, `original_total` INTEGER NOT NULL, `discount_reversed` INTEGER NOT NULL, `tax_reversed` INTEGER NOT NULL, `amount` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`refund_id`) REFERENCES `refund`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_refund_line_refund_id` ON `refund_line` (`refund_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_refund_line_sale_line_id` ON `refund_line` (`sale_line_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_refund_line_variant_id` ON `refund_line` (`variant_id`)");
    // server_after is the only column here with a DEFAULT, and it is -1; v mirrors it with the
    // string "-1". stock_adjustment declares no foreign keys, so its rows stay when the product or
    // variant they name is deleted.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `stock_adjustment` (`id` TEXT NOT NULL, `product_id` TEXT NOT NULL, `variant_id` TEXT NOT NULL, `product_name` TEXT NOT NULL, `sku` TEXT NOT NULL, `kind` TEXT NOT NULL, `delta` INTEGER NOT NULL, `before_qty` INTEGER NOT NULL, `reason` TEXT NOT NULL, `note` TEXT, `user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `sync_state` TEXT NOT NULL, `sync_error` TEXT, `server_after` INTEGER NOT NULL DEFAULT -1, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_stock_adjustment_variant_id` ON `stock_adjustment` (`variant_id`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_stock_adjustment_created_at` ON `stock_adjustment` (`created_at`)");
    d_2.o(connection, "CREATE INDEX IF NOT EXISTS `index_stock_adjustment_sync_state` ON `stock_adjustment` (`sync_state`)");
    // report_cache is keyed by key and stores json with fetched_at. It has no indexes beyond its
    // primary key and no foreign keys.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS `report_cache` (`key` TEXT NOT NULL, `json` TEXT NOT NULL, `fetched_at` INTEGER NOT NULL, PRIMARY KEY(`key`))");
    // room_master_table is outside the 28-table list. c does not drop it and v does not check it.
    d_2.o(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // The fixed id 42 with INSERT OR REPLACE makes repeated runs overwrite one row instead of
    // adding new ones. The hash written here must stay identical to the first string passed to the
    // super constructor.
    d_2.o(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '85d8e34d737ec653d0e3437ba60d6b6b')");
  }

  /**
   * Drops the same 28 tables that a creates, each with IF EXISTS, so tables that are already
   * missing are skipped without error. No index needs a DROP of its own, because SQLite removes a
   * table's indexes when the table is dropped. room_master_table is left in place.
   */
  @Override
  public final void c(SQLiteConnection connection) {
    d_2.o(connection, "DROP TABLE IF EXISTS `store_config`");
    d_2.o(connection, "DROP TABLE IF EXISTS `app_setting`");
    d_2.o(connection, "DROP TABLE IF EXISTS `audit_log`");
    d_2.o(connection, "DROP TABLE IF EXISTS `counter`");
    d_2.o(connection, "DROP TABLE IF EXISTS `role`");
    d_2.o(connection, "DROP TABLE IF EXISTS `role_permission`");
    d_2.o(connection, "DROP TABLE IF EXISTS `app_user`");
    d_2.o(connection, "DROP TABLE IF EXISTS `user_permission`");
    d_2.o(connection, "DROP TABLE IF EXISTS `payment_method`");
    d_2.o(connection, "DROP TABLE IF EXISTS `lookup`");
    d_2.o(connection, "DROP TABLE IF EXISTS `category`");
    d_2.o(connection, "DROP TABLE IF EXISTS `brand`");
    d_2.o(connection, "DROP TABLE IF EXISTS `product`");
    d_2.o(connection, "DROP TABLE IF EXISTS `product_variant`");
    d_2.o(connection, "DROP TABLE IF EXISTS `stock_level`");
    d_2.o(connection, "DROP TABLE IF EXISTS `code_lookup`");
    d_2.o(connection, "DROP TABLE IF EXISTS `sync_cursor`");
    d_2.o(connection, "DROP TABLE IF EXISTS `sync_queue`");
    d_2.o(connection, "DROP TABLE IF EXISTS `sale`");
    d_2.o(connection, "DROP TABLE IF EXISTS `sale_line`");
    d_2.o(connection, "DROP TABLE IF EXISTS `payment`");
    d_2.o(connection, "DROP TABLE IF EXISTS `held_sale`");
    d_2.o(connection, "DROP TABLE IF EXISTS `discount_rule`");
    d_2.o(connection, "DROP TABLE IF EXISTS `customer`");
    d_2.o(connection, "DROP TABLE IF EXISTS `refund`");
    d_2.o(connection, "DROP TABLE IF EXISTS `refund_line`");
    d_2.o(connection, "DROP TABLE IF EXISTS `stock_adjustment`");
    d_2.o(connection, "DROP TABLE IF EXISTS `report_cache`");
  }

  /**
   * Does no work on the connection.
   */
  @Override
  public final void r(SQLiteConnection connection) {
  }

  /**
   * Prepares a connection in two steps, and the order of the steps is fixed: foreign-key
   * enforcement comes first, then the connection is passed to the database's invalidation tracker
   * setup.
   */
  @Override
  public final void s(SQLiteConnection connection) {
    d_2.o(connection, "PRAGMA foreign_keys = ON");
    // The connection is passed to the database object held in the field set by the constructor.
    database.internalInitInvalidationTracker(connection);
  }

  /**
   * Does no work on the connection.
   */
  @Override
  public final void t(SQLiteConnection connection) {
  }

  /**
   * Does nothing except hand the connection to d_2.m.
   */
  @Override
  public final void u(SQLiteConnection connection) {
    d_2.m(connection);
  }

  /**
   * Checks the live schema table by table, in the order a creates them. For each table it builds
   * the expected columns, foreign keys and indexes, reads the actual structure with
   * TableInfo.read, and compares the two with equals. The first table that differs ends the check
   * with a g_2 carrying a message and false, and later tables are not read. Only when all 28 match
   * does it return g_2 with null and true.
   */
  @Override
  public final g_2 v(SQLiteConnection connection) {
    // The map's initial capacity equals the number of columns put into it, 21 here. This only
    // sizes the map. What the check compares are the entries themselves, keyed by column name.
    final HashMap<String, Column> _columnsStoreConfig = new HashMap<String, Column>(21);
    // The Column arguments are: name, declared type, whether the column is NOT NULL, its 1-based
    // position in the primary key (0 when it is outside the key), the default as a string or null,
    // and 1 for every column. id is the whole key, so its position is 1.
    _columnsStoreConfig.put("id", new Column("id", "INTEGER", true, 1, null, 1));
    _columnsStoreConfig.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsStoreConfig.put("address", new Column("address", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("phone", new Column("phone", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("email", new Column("email", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("tax_id", new Column("tax_id", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("currency_symbol", new Column("currency_symbol", "TEXT", true, 0, null, 1));
    _columnsStoreConfig.put("currency_code", new Column("currency_code", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("currency_decimals", new Column("currency_decimals", "INTEGER", true, 0, null, 1));
    _columnsStoreConfig.put("vat_rate", new Column("vat_rate", "TEXT", true, 0, null, 1));
    _columnsStoreConfig.put("timezone", new Column("timezone", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("stock_enabled", new Column("stock_enabled", "INTEGER", true, 0, null, 1));
    _columnsStoreConfig.put("payment_before_order", new Column("payment_before_order", "INTEGER", true, 0, null, 1));
    _columnsStoreConfig.put("allow_reprint", new Column("allow_reprint", "INTEGER", true, 0, null, 1));
    _columnsStoreConfig.put("receipt_header", new Column("receipt_header", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("receipt_footer", new Column("receipt_footer", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("backend_store_id", new Column("backend_store_id", "TEXT", false, 0, null, 1));
    _columnsStoreConfig.put("server_updated_at", new Column("server_updated_at", "INTEGER", true, 0, null, 1));
    // The "0" defaults here mirror the DEFAULT 0 clauses that a declares for these two columns.
    // Every other store_config column passes null because a gives it no DEFAULT.
    _columnsStoreConfig.put("loyalty_enabled", new Column("loyalty_enabled", "INTEGER", true, 0, "0", 1));
    _columnsStoreConfig.put("last_bootstrap_at", new Column("last_bootstrap_at", "INTEGER", true, 0, "0", 1));
    _columnsStoreConfig.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    // Both sets are empty because a declares no foreign key and runs no CREATE INDEX for
    // store_config. If one were added there, a matching entry would be needed here as well.
    final HashSet<ForeignKey> _foreignKeysStoreConfig = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesStoreConfig = new HashSet<Index>(0);
    final TableInfo _infoStoreConfig = new TableInfo("store_config", _columnsStoreConfig, _foreignKeysStoreConfig, _indicesStoreConfig);
    // Reads what the open connection actually contains for this table name, so the comparison
    // below is made against the real database and not against the statements in a.
    final TableInfo _existingStoreConfig = TableInfo.read(connection, "store_config");
    // Any difference in columns, foreign keys or indexes makes this true and returns at once. The
    // check of the remaining tables is skipped.
    if (!_infoStoreConfig.equals(_existingStoreConfig)) {
      // The message is assembled from a header naming the table and its entity class, then the
      // expected description, then the found one. Both descriptions therefore appear together when
      // the check fails.
      return new g_2(ErrorMessages.formatMismatch("store_config(com.taldavo.android.data.db.entity.StoreConfigEntity).\n"
              + " Expected:\n", _infoStoreConfig, "\n"
              + " Found:\n", _existingStoreConfig), false);
    }
    // app_setting has three columns. key is its only primary key column (position 1), and value is
    // the one nullable column, matching the nullable TEXT declared in a.
    final HashMap<String, Column> _columnsAppSetting = new HashMap<String, Column>(3);
    _columnsAppSetting.put("key", new Column("key", "TEXT", true, 1, null, 1));
    _columnsAppSetting.put("value", new Column("value", "TEXT", false, 0, null, 1));
    _columnsAppSetting.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysAppSetting = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesAppSetting = new HashSet<Index>(0);
    final TableInfo _infoAppSetting = new TableInfo("app_setting", _columnsAppSetting, _foreignKeysAppSetting, _indicesAppSetting);
    final TableInfo _existingAppSetting = TableInfo.read(connection, "app_setting");
    if (!_infoAppSetting.equals(_existingAppSetting)) {
      return new g_2(ErrorMessages.formatMismatch("app_setting(com.taldavo.android.data.db.entity.AppSettingEntity).\n"
              + " Expected:\n", _infoAppSetting, "\n"
              + " Found:\n", _existingAppSetting), false);
    }
    final HashMap<String, Column> _columnsAuditLog = new HashMap<String, Column>(9);
    _columnsAuditLog.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsAuditLog.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsAuditLog.put("user_id", new Column("user_id", "TEXT", false, 0, null, 1));
    _columnsAuditLog.put("user_name", new Column("user_name", "TEXT", false, 0, null, 1));
    _columnsAuditLog.put("action", new Column("action", "TEXT", true, 0, null, 1));
    _columnsAuditLog.put("entity_type", new Column("entity_type", "TEXT", false, 0, null, 1));
    _columnsAuditLog.put("entity_id", new Column("entity_id", "TEXT", false, 0, null, 1));
    _columnsAuditLog.put("details", new Column("details", "TEXT", false, 0, null, 1));
    _columnsAuditLog.put("sync_state", new Column("sync_state", "TEXT", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysAuditLog = new HashSet<ForeignKey>(0);
    // Four expected indexes match the four CREATE INDEX statements that a runs for audit_log. Each
    // Index gives its name, whether it is unique, its columns in order, and one sort order per
    // column.
    final HashSet<Index> _indicesAuditLog = new HashSet<Index>(4);
    _indicesAuditLog.add(new Index("index_audit_log_created_at", false, Arrays.asList("created_at"), Arrays.asList("ASC")));
    _indicesAuditLog.add(new Index("index_audit_log_action", false, Arrays.asList("action"), Arrays.asList("ASC")));
    _indicesAuditLog.add(new Index("index_audit_log_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
    // The column list order must equal the CREATE INDEX order, sync_state then created_at. There
    // are two columns, so two "ASC" entries are given, one per position.
    _indicesAuditLog.add(new Index("index_audit_log_sync_state_created_at", false, Arrays.asList("sync_state","created_at"), Arrays.asList("ASC","ASC")));
    final TableInfo _infoAuditLog = new TableInfo("audit_log", _columnsAuditLog, _foreignKeysAuditLog, _indicesAuditLog);
    final TableInfo _existingAuditLog = TableInfo.read(connection, "audit_log");
    if (!_infoAuditLog.equals(_existingAuditLog)) {
      return new g_2(ErrorMessages.formatMismatch("audit_log(com.taldavo.android.data.db.entity.AuditLogEntity).\n"
              + " Expected:\n", _infoAuditLog, "\n"
              + " Found:\n", _existingAuditLog), false);
    }
    // counter has two NOT NULL columns with name as the sole key column. It declares no foreign
    // keys and no indexes.
    final HashMap<String, Column> _columnsCounter = new HashMap<String, Column>(2);
    _columnsCounter.put("name", new Column("name", "TEXT", true, 1, null, 1));
    _columnsCounter.put("value", new Column("value", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysCounter = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesCounter = new HashSet<Index>(0);
    final TableInfo _infoCounter = new TableInfo("counter", _columnsCounter, _foreignKeysCounter, _indicesCounter);
    final TableInfo _existingCounter = TableInfo.read(connection, "counter");
    if (!_infoCounter.equals(_existingCounter)) {
      return new g_2(ErrorMessages.formatMismatch("counter(com.taldavo.android.data.db.entity.CounterEntity).\n"
              + " Expected:\n", _infoCounter, "\n"
              + " Found:\n", _existingCounter), false);
    }
    // role's seven columns match a. name is expected as a plain TEXT NOT NULL column; its
    // uniqueness is expected through index_role_name below.
    final HashMap<String, Column> _columnsRole = new HashMap<String, Column>(7);
    _columnsRole.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsRole.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsRole.put("description", new Column("description", "TEXT", false, 0, null, 1));
    _columnsRole.put("is_system", new Column("is_system", "INTEGER", true, 0, null, 1));
    _columnsRole.put("max_discount_percent", new Column("max_discount_percent", "INTEGER", true, 0, null, 1));
    _columnsRole.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsRole.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysRole = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesRole = new HashSet<Index>(1);
    // unique is true because a creates this index with CREATE UNIQUE INDEX. A plain CREATE INDEX
    // in a would make the two descriptions disagree.
    _indicesRole.add(new Index("index_role_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
    final TableInfo _infoRole = new TableInfo("role", _columnsRole, _foreignKeysRole, _indicesRole);
    final TableInfo _existingRole = TableInfo.read(connection, "role");
    if (!_infoRole.equals(_existingRole)) {
      return new g_2(ErrorMessages.formatMismatch("role(com.taldavo.android.data.db.entity.RoleEntity).\n"
              + " Expected:\n", _infoRole, "\n"
              + " Found:\n", _existingRole), false);
    }
    final HashMap<String, Column> _columnsRolePermission = new HashMap<String, Column>(2);
    // For the composite key (role_id, permission), role_id takes position 1 and permission
    // position 2, following the PRIMARY KEY order in a.
    _columnsRolePermission.put("role_id", new Column("role_id", "TEXT", true, 1, null, 1));
    _columnsRolePermission.put("permission", new Column("permission", "TEXT", true, 2, null, 1));
    final HashSet<ForeignKey> _foreignKeysRolePermission = new HashSet<ForeignKey>(1);
    // The ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE action, local
    // columns, and referenced columns. "CASCADE" and "NO ACTION" repeat the clause written in a's
    // CREATE TABLE for role_permission.
    _foreignKeysRolePermission.add(new ForeignKey("role", "CASCADE", "NO ACTION", Arrays.asList("role_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesRolePermission = new HashSet<Index>(0);
    final TableInfo _infoRolePermission = new TableInfo("role_permission", _columnsRolePermission, _foreignKeysRolePermission, _indicesRolePermission);
    final TableInfo _existingRolePermission = TableInfo.read(connection, "role_permission");
    if (!_infoRolePermission.equals(_existingRolePermission)) {
      return new g_2(ErrorMessages.formatMismatch("role_permission(com.taldavo.android.data.db.entity.RolePermissionEntity).\n"
              + " Expected:\n", _infoRolePermission, "\n"
              + " Found:\n", _existingRolePermission), false);
    }
    // app_user's 22 columns repeat a's declaration. Its nullable columns are email, role_id,
    // max_discount_percent, password_hash, password_salt, backend_user_id and credential_version.
    final HashMap<String, Column> _columnsAppUser = new HashMap<String, Column>(22);
    _columnsAppUser.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsAppUser.put("username", new Column("username", "TEXT", true, 0, null, 1));
    _columnsAppUser.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsAppUser.put("email", new Column("email", "TEXT", false, 0, null, 1));
    _columnsAppUser.put("role_id", new Column("role_id", "TEXT", false, 0, null, 1));
    _columnsAppUser.put("is_super_admin", new Column("is_super_admin", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("active", new Column("active", "INTEGER", true, 0, null, 1));
    // "0" mirrors DEFAULT 0 on locally_disabled, the only app_user column with a default.
    _columnsAppUser.put("locally_disabled", new Column("locally_disabled", "INTEGER", true, 0, "0", 1));
    // This is false (nullable), while the column of the same name in role is expected NOT NULL. A
    // user row can therefore leave max_discount_percent empty where a role row cannot.
    _columnsAppUser.put("max_discount_percent", new Column("max_discount_percent", "INTEGER", false, 0, null, 1));
    // The hash and salt are BLOB and nullable, so a user row can exist with no stored password
    // data. hash_iterations, in contrast, is NOT NULL.
    _columnsAppUser.put("password_hash", new Column("password_hash", "BLOB", false, 0, null, 1));
    _columnsAppUser.put("password_salt", new Column("password_salt", "BLOB", false, 0, null, 1));
    _columnsAppUser.put("hash_iterations", new Column("hash_iterations", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("must_change_password", new Column("must_change_password", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("failed_attempts", new Column("failed_attempts", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("locked_until", new Column("locked_until", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("last_login", new Column("last_login", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("origin", new Column("origin", "TEXT", true, 0, null, 1));
    _columnsAppUser.put("backend_user_id", new Column("backend_user_id", "TEXT", false, 0, null, 1));
    _columnsAppUser.put("credential_version", new Column("credential_version", "TEXT", false, 0, null, 1));
    _columnsAppUser.put("credentials_stale", new Column("credentials_stale", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsAppUser.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysAppUser = new HashSet<ForeignKey>(1);
    // "SET NULL" on delete matches a, so removing a role is expected to clear role_id on its users
    // rather than delete them.
    _foreignKeysAppUser.add(new ForeignKey("role", "SET NULL", "NO ACTION", Arrays.asList("role_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesAppUser = new HashSet<Index>(4);
    // Two of app_user's four expected indexes are unique, username and backend_user_id, and the
    // other two are plain, matching the two CREATE UNIQUE INDEX and two CREATE INDEX statements in
    // a.
    _indicesAppUser.add(new Index("index_app_user_username", true, Arrays.asList("username"), Arrays.asList("ASC")));
    _indicesAppUser.add(new Index("index_app_user_email", false, Arrays.asList("email"), Arrays.asList("ASC")));
    _indicesAppUser.add(new Index("index_app_user_backend_user_id", true, Arrays.asList("backend_user_id"), Arrays.asList("ASC")));
    _indicesAppUser.add(new Index("index_app_user_role_id", false, Arrays.asList("role_id"), Arrays.asList("ASC")));
    final TableInfo _infoAppUser = new TableInfo("app_user", _columnsAppUser, _foreignKeysAppUser, _indicesAppUser);
    final TableInfo _existingAppUser = TableInfo.read(connection, "app_user");
    if (!_infoAppUser.equals(_existingAppUser)) {
      return new g_2(ErrorMessages.formatMismatch("app_user(com.taldavo.android.data.db.entity.UserEntity).\n"
              + " Expected:\n", _infoAppUser, "\n"
              + " Found:\n", _existingAppUser), false);
    }
    final HashMap<String, Column> _columnsUserPermission = new HashMap<String, Column>(4);
    // The key order is user_id, permission, source, which gives positions 1, 2 and 3. granted sits
    // outside the key with position 0, even though it is put into the map before source.
    _columnsUserPermission.put("user_id", new Column("user_id", "TEXT", true, 1, null, 1));
    _columnsUserPermission.put("permission", new Column("permission", "TEXT", true, 2, null, 1));
    _columnsUserPermission.put("granted", new Column("granted", "INTEGER", true, 0, null, 1));
    _columnsUserPermission.put("source", new Column("source", "TEXT", true, 3, null, 1));
    final HashSet<ForeignKey> _foreignKeysUserPermission = new HashSet<ForeignKey>(1);
    // This foreign key points at app_user with CASCADE on delete, so a user's permission rows are
    // expected to go with the user.
    _foreignKeysUserPermission.add(new ForeignKey("app_user", "CASCADE", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesUserPermission = new HashSet<Index>(0);
    final TableInfo _infoUserPermission = new TableInfo("user_permission", _columnsUserPermission, _foreignKeysUserPermission, _indicesUserPermission);
    final TableInfo _existingUserPermission = TableInfo.read(connection, "user_permission");
    if (!_infoUserPermission.equals(_existingUserPermission)) {
      return new g_2(ErrorMessages.formatMismatch("user_permission(com.taldavo.android.data.db.entity.UserPermissionEntity).\n"
              + " Expected:\n", _infoUserPermission, "\n"
              + " Found:\n", _existingUserPermission), false);
    }
    // payment_method's seven columns are all NOT NULL, with code as the sole key column. It
    // expects no foreign keys and no indexes.
    final HashMap<String, Column> _columnsPaymentMethod = new HashMap<String, Column>(7);
    _columnsPaymentMethod.put("code", new Column("code", "TEXT", true, 1, null, 1));
    _columnsPaymentMethod.put("label", new Column("label", "TEXT", true, 0, null, 1));
    _columnsPaymentMethod.put("tendered", new Column("tendered", "INTEGER", true, 0, null, 1));
    _columnsPaymentMethod.put("enabled", new Column("enabled", "INTEGER", true, 0, null, 1));
    _columnsPaymentMethod.put("sort_order", new Column("sort_order", "INTEGER", true, 0, null, 1));
    _columnsPaymentMethod.put("source", new Column("source", "TEXT", true, 0, null, 1));
    _columnsPaymentMethod.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysPaymentMethod = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesPaymentMethod = new HashSet<Index>(0);
    final TableInfo _infoPaymentMethod = new TableInfo("payment_method", _columnsPaymentMethod, _foreignKeysPaymentMethod, _indicesPaymentMethod);
    final TableInfo _existingPaymentMethod = TableInfo.read(connection, "payment_method");
    if (!_infoPaymentMethod.equals(_existingPaymentMethod)) {
      return new g_2(ErrorMessages.formatMismatch("payment_method(com.taldavo.android.data.db.entity.PaymentMethodEntity).\n"
              + " Expected:\n", _infoPaymentMethod, "\n"
              + " Found:\n", _existingPaymentMethod), false);
    }
    final HashMap<String, Column> _columnsLookup = new HashMap<String, Column>(4);
    // For the composite key (kind, code), kind takes position 1 and code position 2. Swapping the
    // order in a's PRIMARY KEY would require swapping these numbers too.
    _columnsLookup.put("kind", new Column("kind", "TEXT", true, 1, null, 1));
    _columnsLookup.put("code", new Column("code", "TEXT", true, 2, null, 1));
    _columnsLookup.put("label", new Column("label", "TEXT", true, 0, null, 1));
    _columnsLookup.put("sort_order", new Column("sort_order", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysLookup = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesLookup = new HashSet<Index>(0);
    final TableInfo _infoLookup = new TableInfo("lookup", _columnsLookup, _foreignKeysLookup, _indicesLookup);
    final TableInfo _existingLookup = TableInfo.read(connection, "lookup");
    if (!_infoLookup.equals(_existingLookup)) {
      return new g_2(ErrorMessages.formatMismatch("lookup(com.taldavo.android.data.db.entity.LookupEntity).\n"
              + " Expected:\n", _infoLookup, "\n"
              + " Found:\n", _existingLookup), false);
    }
    final HashMap<String, Column> _columnsCategory = new HashMap<String, Column>(6);
    // name is category's whole primary key. No indexes are expected because a runs no CREATE INDEX
    // for category.
    _columnsCategory.put("name", new Column("name", "TEXT", true, 1, null, 1));
    _columnsCategory.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsCategory.put("subcategories", new Column("subcategories", "TEXT", true, 0, null, 1));
    _columnsCategory.put("origin", new Column("origin", "TEXT", true, 0, null, 1));
    _columnsCategory.put("deleted", new Column("deleted", "INTEGER", true, 0, null, 1));
    _columnsCategory.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysCategory = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesCategory = new HashSet<Index>(0);
    final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
    final TableInfo _existingCategory = TableInfo.read(connection, "category");
    if (!_infoCategory.equals(_existingCategory)) {
      return new g_2(ErrorMessages.formatMismatch("category(com.taldavo.android.data.db.entity.CategoryEntity).\n"
              + " Expected:\n", _infoCategory, "\n"
              + " Found:\n", _existingCategory), false);
    }
    // brand expects five columns with name as the key, and no foreign keys or indexes.
    final HashMap<String, Column> _columnsBrand = new HashMap<String, Column>(5);
    _columnsBrand.put("name", new Column("name", "TEXT", true, 1, null, 1));
    _columnsBrand.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsBrand.put("origin", new Column("origin", "TEXT", true, 0, null, 1));
    _columnsBrand.put("deleted", new Column("deleted", "INTEGER", true, 0, null, 1));
    _columnsBrand.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysBrand = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesBrand = new HashSet<Index>(0);
    final TableInfo _infoBrand = new TableInfo("brand", _columnsBrand, _foreignKeysBrand, _indicesBrand);
    final TableInfo _existingBrand = TableInfo.read(connection, "brand");
    if (!_infoBrand.equals(_existingBrand)) {
      return new g_2(ErrorMessages.formatMismatch("brand(com.taldavo.android.data.db.entity.BrandEntity).\n"
              + " Expected:\n", _infoBrand, "\n"
              + " Found:\n", _existingBrand), false);
    }
    // product expects 22 columns, six indexes and no foreign keys. Nullable columns are server_id,
    // barcode, expiry_date, sync_error and created_by; every other column is NOT NULL.
    final HashMap<String, Column> _columnsProduct = new HashMap<String, Column>(22);
    _columnsProduct.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsProduct.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsProduct.put("sku", new Column("sku", "TEXT", true, 0, null, 1));
    _columnsProduct.put("barcode", new Column("barcode", "TEXT", false, 0, null, 1));
    _columnsProduct.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsProduct.put("description", new Column("description", "TEXT", true, 0, null, 1));
    _columnsProduct.put("category", new Column("category", "TEXT", true, 0, null, 1));
    _columnsProduct.put("subcategory", new Column("subcategory", "TEXT", true, 0, null, 1));
    _columnsProduct.put("brand", new Column("brand", "TEXT", true, 0, null, 1));
    _columnsProduct.put("status", new Column("status", "TEXT", true, 0, null, 1));
    _columnsProduct.put("image", new Column("image", "TEXT", true, 0, null, 1));
    _columnsProduct.put("expiry_date", new Column("expiry_date", "TEXT", false, 0, null, 1));
    _columnsProduct.put("server_version", new Column("server_version", "INTEGER", true, 0, null, 1));
    _columnsProduct.put("origin", new Column("origin", "TEXT", true, 0, null, 1));
    _columnsProduct.put("sync_state", new Column("sync_state", "TEXT", true, 0, null, 1));
    _columnsProduct.put("sync_error", new Column("sync_error", "TEXT", false, 0, null, 1));
    _columnsProduct.put("deleted", new Column("deleted", "INTEGER", true, 0, null, 1));
    _columnsProduct.put("search_text", new Column("search_text", "TEXT", true, 0, null, 1));
    _columnsProduct.put("created_by", new Column("created_by", "TEXT", false, 0, null, 1));
    _columnsProduct.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsProduct.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    _columnsProduct.put("server_updated_at", new Column("server_updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysProduct = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesProduct = new HashSet<Index>(6);
    // This is the only unique product index. The others, on sku, barcode, name, category and
    // status, and sync_state, allow duplicate values.
    _indicesProduct.add(new Index("index_product_server_id", true, Arrays.asList("server_id"), Arrays.asList("ASC")));
    _indicesProduct.add(new Index("index_product_sku", false, Arrays.asList("sku"), Arrays.asList("ASC")));
    _indicesProduct.add(new Index("index_product_barcode", false, Arrays.asList("barcode"), Arrays.asList("ASC")));
    _indicesProduct.add(new Index("index_product_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
    // The columns are category then status, the same order as in a, with one "ASC" per column.
    _indicesProduct.add(new Index("index_product_category_status", false, Arrays.asList("category","status"), Arrays.asList("ASC","ASC")));
    _indicesProduct.add(new Index("index_product_sync_state", false, Arrays.asList("sync_state"), Arrays.asList("ASC")));
    final TableInfo _infoProduct = new TableInfo("product", _columnsProduct, _foreignKeysProduct, _indicesProduct);
    final TableInfo _existingProduct = TableInfo.read(connection, "product");
    if (!_infoProduct.equals(_existingProduct)) {
      return new g_2(ErrorMessages.formatMismatch("product(com.taldavo.android.data.db.entity.ProductEntity).\n"
              + " Expected:\n", _infoProduct, "\n"
              + " Found:\n", _existingProduct), false);
    }
    // product_variant expects 13 columns. compare_at, cost and server_id are its nullable ones,
    // and price is NOT NULL.
    final HashMap<String, Column> _columnsProductVariant = new HashMap<String, Column>(13);
    _columnsProductVariant.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsProductVariant.put("product_id", new Column("product_id", "TEXT", true, 0, null, 1));
    _columnsProductVariant.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsProductVariant.put("variant_key", new Column("variant_key", "TEXT", true, 0, null, 1));
    _columnsProductVariant.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsProductVariant.put("sku", new Column("sku", "TEXT", true, 0, null, 1));
    _columnsProductVariant.put("attributes", new Column("attributes", "TEXT", true, 0, null, 1));
    _columnsProductVariant.put("price", new Column("price", "INTEGER", true, 0, null, 1));
    _columnsProductVariant.put("compare_at", new Column("compare_at", "INTEGER", false, 0, null, 1));
    _columnsProductVariant.put("cost", new Column("cost", "INTEGER", false, 0, null, 1));
    _columnsProductVariant.put("threshold", new Column("threshold", "INTEGER", true, 0, null, 1));
    _columnsProductVariant.put("active", new Column("active", "INTEGER", true, 0, null, 1));
    _columnsProductVariant.put("sort_order", new Column("sort_order", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysProductVariant = new HashSet<ForeignKey>(1);
    // CASCADE toward product matches a, so deleting a product is expected to remove its variants.
    _foreignKeysProductVariant.add(new ForeignKey("product", "CASCADE", "NO ACTION", Arrays.asList("product_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesProductVariant = new HashSet<Index>(2);
    // This composite unique index repeats a's (product_id, variant_key) order, so variant_key is
    // unique per product and not across products.
    _indicesProductVariant.add(new Index("index_product_variant_product_id_variant_key", true, Arrays.asList("product_id","variant_key"), Arrays.asList("ASC","ASC")));
    _indicesProductVariant.add(new Index("index_product_variant_sku", false, Arrays.asList("sku"), Arrays.asList("ASC")));
    final TableInfo _infoProductVariant = new TableInfo("product_variant", _columnsProductVariant, _foreignKeysProductVariant, _indicesProductVariant);
    final TableInfo _existingProductVariant = TableInfo.read(connection, "product_variant");
    if (!_infoProductVariant.equals(_existingProductVariant)) {
      return new g_2(ErrorMessages.formatMismatch("product_variant(com.taldavo.android.data.db.entity.ProductVariantEntity).\n"
              + " Expected:\n", _infoProductVariant, "\n"
              + " Found:\n", _existingProductVariant), false);
    }
    final HashMap<String, Column> _columnsStockLevel = new HashMap<String, Column>(4);
    _columnsStockLevel.put("variant_id", new Column("variant_id", "TEXT", true, 1, null, 1));
    _columnsStockLevel.put("server_qty", new Column("server_qty", "INTEGER", true, 0, null, 1));
    _columnsStockLevel.put("pending_delta", new Column("pending_delta", "INTEGER", true, 0, null, 1));
    _columnsStockLevel.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysStockLevel = new HashSet<ForeignKey>(1);
    // stock_level's only foreign key targets product_variant with CASCADE, which completes the
    // product to variant to stock deletion chain.
    _foreignKeysStockLevel.add(new ForeignKey("product_variant", "CASCADE", "NO ACTION", Arrays.asList("variant_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesStockLevel = new HashSet<Index>(0);
    final TableInfo _infoStockLevel = new TableInfo("stock_level", _columnsStockLevel, _foreignKeysStockLevel, _indicesStockLevel);
    final TableInfo _existingStockLevel = TableInfo.read(connection, "stock_level");
    if (!_infoStockLevel.equals(_existingStockLevel)) {
      return new g_2(ErrorMessages.formatMismatch("stock_level(com.taldavo.android.data.db.entity.StockLevelEntity).\n"
              + " Expected:\n", _infoStockLevel, "\n"
              + " Found:\n", _existingStockLevel), false);
    }
    final HashMap<String, Column> _columnsCodeLookup = new HashMap<String, Column>(3);
    _columnsCodeLookup.put("code", new Column("code", "TEXT", true, 1, null, 1));
    _columnsCodeLookup.put("product_id", new Column("product_id", "TEXT", true, 2, null, 1));
    // The three key columns take positions 1, 2 and 3 in the order code, product_id, variant_id,
    // matching PRIMARY KEY(code, product_id, variant_id) in a.
    _columnsCodeLookup.put("variant_id", new Column("variant_id", "TEXT", true, 3, null, 1));
    final HashSet<ForeignKey> _foreignKeysCodeLookup = new HashSet<ForeignKey>(1);
    // Only product_id is expected as a foreign key. variant_id carries no such entry, just as a
    // declares none for it.
    _foreignKeysCodeLookup.add(new ForeignKey("product", "CASCADE", "NO ACTION", Arrays.asList("product_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesCodeLookup = new HashSet<Index>(1);
    _indicesCodeLookup.add(new Index("index_code_lookup_product_id", false, Arrays.asList("product_id"), Arrays.asList("ASC")));
    final TableInfo _infoCodeLookup = new TableInfo("code_lookup", _columnsCodeLookup, _foreignKeysCodeLookup, _indicesCodeLookup);
    final TableInfo _existingCodeLookup = TableInfo.read(connection, "code_lookup");
    if (!_infoCodeLookup.equals(_existingCodeLookup)) {
      return new g_2(ErrorMessages.formatMismatch("code_lookup(com.taldavo.android.data.db.entity.CodeLookupEntity).\n"
              + " Expected:\n", _infoCodeLookup, "\n"
              + " Found:\n", _existingCodeLookup), false);
    }
    // sync_cursor expects entity as its key, a nullable cursor, and two NOT NULL timestamps.
    final HashMap<String, Column> _columnsSyncCursor = new HashMap<String, Column>(4);
    _columnsSyncCursor.put("entity", new Column("entity", "TEXT", true, 1, null, 1));
    _columnsSyncCursor.put("cursor", new Column("cursor", "TEXT", false, 0, null, 1));
    _columnsSyncCursor.put("last_full_at", new Column("last_full_at", "INTEGER", true, 0, null, 1));
    _columnsSyncCursor.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysSyncCursor = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesSyncCursor = new HashSet<Index>(0);
    final TableInfo _infoSyncCursor = new TableInfo("sync_cursor", _columnsSyncCursor, _foreignKeysSyncCursor, _indicesSyncCursor);
    final TableInfo _existingSyncCursor = TableInfo.read(connection, "sync_cursor");
    if (!_infoSyncCursor.equals(_existingSyncCursor)) {
      return new g_2(ErrorMessages.formatMismatch("sync_cursor(com.taldavo.android.data.db.entity.SyncCursorEntity).\n"
              + " Expected:\n", _infoSyncCursor, "\n"
              + " Found:\n", _existingSyncCursor), false);
    }
    // sync_queue expects 15 columns and no foreign keys. depends_on, error_code, error_message and
    // server_ref are the nullable ones.
    final HashMap<String, Column> _columnsSyncQueue = new HashMap<String, Column>(15);
    _columnsSyncQueue.put("op_id", new Column("op_id", "TEXT", true, 1, null, 1));
    _columnsSyncQueue.put("entity_type", new Column("entity_type", "TEXT", true, 0, null, 1));
    _columnsSyncQueue.put("entity_id", new Column("entity_id", "TEXT", true, 0, null, 1));
    _columnsSyncQueue.put("op_type", new Column("op_type", "TEXT", true, 0, null, 1));
    _columnsSyncQueue.put("payload", new Column("payload", "TEXT", true, 0, null, 1));
    _columnsSyncQueue.put("depends_on", new Column("depends_on", "TEXT", false, 0, null, 1));
    _columnsSyncQueue.put("status", new Column("status", "TEXT", true, 0, null, 1));
    _columnsSyncQueue.put("retry_count", new Column("retry_count", "INTEGER", true, 0, null, 1));
    _columnsSyncQueue.put("next_attempt_at", new Column("next_attempt_at", "INTEGER", true, 0, null, 1));
    _columnsSyncQueue.put("last_attempt_at", new Column("last_attempt_at", "INTEGER", true, 0, null, 1));
    _columnsSyncQueue.put("error_code", new Column("error_code", "TEXT", false, 0, null, 1));
    _columnsSyncQueue.put("error_message", new Column("error_message", "TEXT", false, 0, null, 1));
    _columnsSyncQueue.put("server_ref", new Column("server_ref", "TEXT", false, 0, null, 1));
    _columnsSyncQueue.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsSyncQueue.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysSyncQueue = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesSyncQueue = new HashSet<Index>(4);
    // Three of the four expected indexes have two columns. Each list pairs the column names, in
    // CREATE INDEX order, with one "ASC" each.
    _indicesSyncQueue.add(new Index("index_sync_queue_status_next_attempt_at", false, Arrays.asList("status","next_attempt_at"), Arrays.asList("ASC","ASC")));
    _indicesSyncQueue.add(new Index("index_sync_queue_entity_type_entity_id", false, Arrays.asList("entity_type","entity_id"), Arrays.asList("ASC","ASC")));
    _indicesSyncQueue.add(new Index("index_sync_queue_status_created_at", false, Arrays.asList("status","created_at"), Arrays.asList("ASC","ASC")));
    _indicesSyncQueue.add(new Index("index_sync_queue_depends_on", false, Arrays.asList("depends_on"), Arrays.asList("ASC")));
    final TableInfo _infoSyncQueue = new TableInfo("sync_queue", _columnsSyncQueue, _foreignKeysSyncQueue, _indicesSyncQueue);
    final TableInfo _existingSyncQueue = TableInfo.read(connection, "sync_queue");
    if (!_infoSyncQueue.equals(_existingSyncQueue)) {
      return new g_2(ErrorMessages.formatMismatch("sync_queue(com.taldavo.android.data.db.entity.SyncOpEntity).\n"
              + " Expected:\n", _infoSyncQueue, "\n"
              + " Found:\n", _existingSyncQueue), false);
    }
    // sale expects 37 columns, no foreign keys and six indexes. Everything money-related, such as
    // subtotal, discounts, tax_amount, total, tendered and change_due, is INTEGER NOT NULL, while
    // tax_rate is TEXT.
    final HashMap<String, Column> _columnsSale = new HashMap<String, Column>(37);
    _columnsSale.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsSale.put("receipt_no", new Column("receipt_no", "TEXT", true, 0, null, 1));
    _columnsSale.put("status", new Column("status", "TEXT", true, 0, null, 1));
    _columnsSale.put("sold_at", new Column("sold_at", "INTEGER", true, 0, null, 1));
    _columnsSale.put("cashier_id", new Column("cashier_id", "TEXT", true, 0, null, 1));
    _columnsSale.put("cashier_username", new Column("cashier_username", "TEXT", true, 0, null, 1));
    _columnsSale.put("cashier_name", new Column("cashier_name", "TEXT", true, 0, null, 1));
    _columnsSale.put("customer_id", new Column("customer_id", "TEXT", false, 0, null, 1));
    _columnsSale.put("customer_name", new Column("customer_name", "TEXT", false, 0, null, 1));
    _columnsSale.put("currency_symbol", new Column("currency_symbol", "TEXT", true, 0, null, 1));
    _columnsSale.put("decimals", new Column("decimals", "INTEGER", true, 0, null, 1));
    _columnsSale.put("item_count", new Column("item_count", "INTEGER", true, 0, null, 1));
    _columnsSale.put("subtotal", new Column("subtotal", "INTEGER", true, 0, null, 1));
    _columnsSale.put("auto_discount", new Column("auto_discount", "INTEGER", true, 0, null, 1));
    _columnsSale.put("line_discount", new Column("line_discount", "INTEGER", true, 0, null, 1));
    _columnsSale.put("order_discount", new Column("order_discount", "INTEGER", true, 0, null, 1));
    _columnsSale.put("discount_total", new Column("discount_total", "INTEGER", true, 0, null, 1));
    _columnsSale.put("discount_reason", new Column("discount_reason", "TEXT", false, 0, null, 1));
    _columnsSale.put("auto_rules", new Column("auto_rules", "TEXT", true, 0, null, 1));
    _columnsSale.put("tax_rate", new Column("tax_rate", "TEXT", true, 0, null, 1));
    _columnsSale.put("tax_amount", new Column("tax_amount", "INTEGER", true, 0, null, 1));
    _columnsSale.put("total", new Column("total", "INTEGER", true, 0, null, 1));
    _columnsSale.put("payment_method", new Column("payment_method", "TEXT", true, 0, null, 1));
    _columnsSale.put("payment_label", new Column("payment_label", "TEXT", true, 0, null, 1));
    _columnsSale.put("tendered", new Column("tendered", "INTEGER", true, 0, null, 1));
    _columnsSale.put("change_due", new Column("change_due", "INTEGER", true, 0, null, 1));
    _columnsSale.put("note", new Column("note", "TEXT", false, 0, null, 1));
    _columnsSale.put("sync_state", new Column("sync_state", "TEXT", true, 0, null, 1));
    _columnsSale.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsSale.put("sync_error", new Column("sync_error", "TEXT", false, 0, null, 1));
    // synced_at is nullable on sale, while refund expects its synced_at NOT NULL. The two tables
    // differ here.
    _columnsSale.put("synced_at", new Column("synced_at", "INTEGER", false, 0, null, 1));
    _columnsSale.put("stock_shortfall", new Column("stock_shortfall", "TEXT", false, 0, null, 1));
    _columnsSale.put("app_version", new Column("app_version", "TEXT", true, 0, null, 1));
    _columnsSale.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsSale.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    // These two "0" strings mirror the DEFAULT 0 clauses that a gives refunded_total and
    // print_count.
    _columnsSale.put("refunded_total", new Column("refunded_total", "INTEGER", true, 0, "0", 1));
    _columnsSale.put("print_count", new Column("print_count", "INTEGER", true, 0, "0", 1));
    final HashSet<ForeignKey> _foreignKeysSale = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesSale = new HashSet<Index>(6);
    // receipt_no is the only unique sale index, matching the CREATE UNIQUE INDEX in a.
    _indicesSale.add(new Index("index_sale_receipt_no", true, Arrays.asList("receipt_no"), Arrays.asList("ASC")));
    _indicesSale.add(new Index("index_sale_sold_at", false, Arrays.asList("sold_at"), Arrays.asList("ASC")));
    _indicesSale.add(new Index("index_sale_cashier_id", false, Arrays.asList("cashier_id"), Arrays.asList("ASC")));
    _indicesSale.add(new Index("index_sale_sync_state", false, Arrays.asList("sync_state"), Arrays.asList("ASC")));
    _indicesSale.add(new Index("index_sale_payment_method", false, Arrays.asList("payment_method"), Arrays.asList("ASC")));
    _indicesSale.add(new Index("index_sale_customer_id", false, Arrays.asList("customer_id"), Arrays.asList("ASC")));
    final TableInfo _infoSale = new TableInfo("sale", _columnsSale, _foreignKeysSale, _indicesSale);
    final TableInfo _existingSale = TableInfo.read(connection, "sale");
    if (!_infoSale.equals(_existingSale)) {
      return new g_2(ErrorMessages.formatMismatch("sale(com.taldavo.android.data.db.entity.SaleEntity).\n"
              + " Expected:\n", _infoSale, "\n"
              + " Found:\n", _existingSale), false);
    }
    // sale_line expects 20 columns. server_product_id and server_variant_id are its only nullable
    // ones, and refunded_qty carries the "0" default.
    final HashMap<String, Column> _columnsSaleLine = new HashMap<String, Column>(20);
    _columnsSaleLine.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsSaleLine.put("sale_id", new Column("sale_id", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("line_no", new Column("line_no", "INTEGER", true, 0, null, 1));
    _columnsSaleLine.put("product_id", new Column("product_id", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("variant_id", new Column("variant_id", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("server_product_id", new Column("server_product_id", "TEXT", false, 0, null, 1));
    _columnsSaleLine.put("server_variant_id", new Column("server_variant_id", "TEXT", false, 0, null, 1));
    _columnsSaleLine.put("sku", new Column("sku", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("variant_sku", new Column("variant_sku", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("variant_name", new Column("variant_name", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("attributes", new Column("attributes", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("category", new Column("category", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("subcategory", new Column("subcategory", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("brand", new Column("brand", "TEXT", true, 0, null, 1));
    _columnsSaleLine.put("quantity", new Column("quantity", "INTEGER", true, 0, null, 1));
    _columnsSaleLine.put("unit_price", new Column("unit_price", "INTEGER", true, 0, null, 1));
    _columnsSaleLine.put("discount", new Column("discount", "INTEGER", true, 0, null, 1));
    _columnsSaleLine.put("line_total", new Column("line_total", "INTEGER", true, 0, null, 1));
    _columnsSaleLine.put("refunded_qty", new Column("refunded_qty", "INTEGER", true, 0, "0", 1));
    final HashSet<ForeignKey> _foreignKeysSaleLine = new HashSet<ForeignKey>(1);
    // The only foreign key goes to sale with CASCADE. product_id and variant_id have no entries
    // here because a declares none for them.
    _foreignKeysSaleLine.add(new ForeignKey("sale", "CASCADE", "NO ACTION", Arrays.asList("sale_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesSaleLine = new HashSet<Index>(3);
    // This index on (sale_id, line_no) is expected non-unique, as in a.
    _indicesSaleLine.add(new Index("index_sale_line_sale_id_line_no", false, Arrays.asList("sale_id","line_no"), Arrays.asList("ASC","ASC")));
    _indicesSaleLine.add(new Index("index_sale_line_variant_id", false, Arrays.asList("variant_id"), Arrays.asList("ASC")));
    _indicesSaleLine.add(new Index("index_sale_line_product_id", false, Arrays.asList("product_id"), Arrays.asList("ASC")));
    final TableInfo _infoSaleLine = new TableInfo("sale_line", _columnsSaleLine, _foreignKeysSaleLine, _indicesSaleLine);
    final TableInfo _existingSaleLine = TableInfo.read(connection, "sale_line");
    if (!_infoSaleLine.equals(_existingSaleLine)) {
      return new g_2(ErrorMessages.formatMismatch("sale_line(com.taldavo.android.data.db.entity.SaleLineEntity).\n"
              + " Expected:\n", _infoSaleLine, "\n"
              + " Found:\n", _existingSaleLine), false);
    }
    // payment expects eight columns, with reference as the only nullable one.
    final HashMap<String, Column> _columnsPayment = new HashMap<String, Column>(8);
    _columnsPayment.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsPayment.put("sale_id", new Column("sale_id", "TEXT", true, 0, null, 1));
    _columnsPayment.put("method", new Column("method", "TEXT", true, 0, null, 1));
    _columnsPayment.put("amount", new Column("amount", "INTEGER", true, 0, null, 1));
    _columnsPayment.put("tendered", new Column("tendered", "INTEGER", true, 0, null, 1));
    _columnsPayment.put("change_due", new Column("change_due", "INTEGER", true, 0, null, 1));
    _columnsPayment.put("reference", new Column("reference", "TEXT", false, 0, null, 1));
    _columnsPayment.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysPayment = new HashSet<ForeignKey>(1);
    // CASCADE toward sale matches a, so payments are expected to be deleted along with their sale.
    _foreignKeysPayment.add(new ForeignKey("sale", "CASCADE", "NO ACTION", Arrays.asList("sale_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesPayment = new HashSet<Index>(2);
    _indicesPayment.add(new Index("index_payment_sale_id", false, Arrays.asList("sale_id"), Arrays.asList("ASC")));
    _indicesPayment.add(new Index("index_payment_method", false, Arrays.asList("method"), Arrays.asList("ASC")));
    final TableInfo _infoPayment = new TableInfo("payment", _columnsPayment, _foreignKeysPayment, _indicesPayment);
    final TableInfo _existingPayment = TableInfo.read(connection, "payment");
    if (!_infoPayment.equals(_existingPayment)) {
      return new g_2(ErrorMessages.formatMismatch("payment(com.taldavo.android.data.db.entity.PaymentEntity).\n"
              + " Expected:\n", _infoPayment, "\n"
              + " Found:\n", _existingPayment), false);
    }
    // held_sale expects nine columns with note as the only nullable one, no foreign keys, and a
    // single index on created_at.
    final HashMap<String, Column> _columnsHeldSale = new HashMap<String, Column>(9);
    _columnsHeldSale.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsHeldSale.put("label", new Column("label", "TEXT", true, 0, null, 1));
    _columnsHeldSale.put("user_id", new Column("user_id", "TEXT", true, 0, null, 1));
    _columnsHeldSale.put("user_name", new Column("user_name", "TEXT", true, 0, null, 1));
    _columnsHeldSale.put("item_count", new Column("item_count", "INTEGER", true, 0, null, 1));
    _columnsHeldSale.put("total", new Column("total", "INTEGER", true, 0, null, 1));
    _columnsHeldSale.put("cart", new Column("cart", "TEXT", true, 0, null, 1));
    _columnsHeldSale.put("note", new Column("note", "TEXT", false, 0, null, 1));
    _columnsHeldSale.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysHeldSale = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesHeldSale = new HashSet<Index>(1);
    _indicesHeldSale.add(new Index("index_held_sale_created_at", false, Arrays.asList("created_at"), Arrays.asList("ASC")));
    final TableInfo _infoHeldSale = new TableInfo("held_sale", _columnsHeldSale, _foreignKeysHeldSale, _indicesHeldSale);
    final TableInfo _existingHeldSale = TableInfo.read(connection, "held_sale");
    if (!_infoHeldSale.equals(_existingHeldSale)) {
      return new g_2(ErrorMessages.formatMismatch("held_sale(com.taldavo.android.data.db.entity.HeldSaleEntity).\n"
              + " Expected:\n", _infoHeldSale, "\n"
              + " Found:\n", _existingHeldSale), false);
    }
    // discount_rule expects five NOT NULL columns keyed by id, and no foreign keys or indexes.
    final HashMap<String, Column> _columnsDiscountRule = new HashMap<String, Column>(5);
    _columnsDiscountRule.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsDiscountRule.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsDiscountRule.put("priority", new Column("priority", "INTEGER", true, 0, null, 1));
    _columnsDiscountRule.put("json", new Column("json", "TEXT", true, 0, null, 1));
    _columnsDiscountRule.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysDiscountRule = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesDiscountRule = new HashSet<Index>(0);
    final TableInfo _infoDiscountRule = new TableInfo("discount_rule", _columnsDiscountRule, _foreignKeysDiscountRule, _indicesDiscountRule);
    final TableInfo _existingDiscountRule = TableInfo.read(connection, "discount_rule");
    if (!_infoDiscountRule.equals(_existingDiscountRule)) {
      return new g_2(ErrorMessages.formatMismatch("discount_rule(com.taldavo.android.data.db.entity.DiscountRuleEntity).\n"
              + " Expected:\n", _infoDiscountRule, "\n"
              + " Found:\n", _existingDiscountRule), false);
    }
    // customer expects 16 columns. server_id and sync_error are the only nullable ones; every
    // other text field, such as phone, email and address, must be non-null.
    final HashMap<String, Column> _columnsCustomer = new HashMap<String, Column>(16);
    _columnsCustomer.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsCustomer.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsCustomer.put("code", new Column("code", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("phone", new Column("phone", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("email", new Column("email", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("address", new Column("address", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("tax_id", new Column("tax_id", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("membership_tier", new Column("membership_tier", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("loyalty_points", new Column("loyalty_points", "INTEGER", true, 0, null, 1));
    _columnsCustomer.put("active", new Column("active", "INTEGER", true, 0, null, 1));
    _columnsCustomer.put("sync_state", new Column("sync_state", "TEXT", true, 0, null, 1));
    _columnsCustomer.put("sync_error", new Column("sync_error", "TEXT", false, 0, null, 1));
    _columnsCustomer.put("server_updated_at", new Column("server_updated_at", "INTEGER", true, 0, null, 1));
    _columnsCustomer.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsCustomer.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysCustomer = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesCustomer = new HashSet<Index>(5);
    // server_id is the only unique customer index. The indexes on name, phone, code and sync_state
    // allow duplicates.
    _indicesCustomer.add(new Index("index_customer_server_id", true, Arrays.asList("server_id"), Arrays.asList("ASC")));
    _indicesCustomer.add(new Index("index_customer_name", false, Arrays.asList("name"), Arrays.asList("ASC")));
    _indicesCustomer.add(new Index("index_customer_phone", false, Arrays.asList("phone"), Arrays.asList("ASC")));
    _indicesCustomer.add(new Index("index_customer_code", false, Arrays.asList("code"), Arrays.asList("ASC")));
    _indicesCustomer.add(new Index("index_customer_sync_state", false, Arrays.asList("sync_state"), Arrays.asList("ASC")));
    final TableInfo _infoCustomer = new TableInfo("customer", _columnsCustomer, _foreignKeysCustomer, _indicesCustomer);
    final TableInfo _existingCustomer = TableInfo.read(connection, "customer");
    if (!_infoCustomer.equals(_existingCustomer)) {
      return new g_2(ErrorMessages.formatMismatch("customer(com.taldavo.android.data.db.entity.CustomerEntity).\n"
              + " Expected:\n", _infoCustomer, "\n"
              + " Found:\n", _existingCustomer), false);
    }
    // refund expects 27 columns. reason_details, approved_by_id, approved_by_name, server_id,
    // server_status, server_total and sync_error are nullable.
    final HashMap<String, Column> _columnsRefund = new HashMap<String, Column>(27);
    _columnsRefund.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsRefund.put("refund_no", new Column("refund_no", "TEXT", true, 0, null, 1));
    _columnsRefund.put("sale_id", new Column("sale_id", "TEXT", true, 0, null, 1));
    _columnsRefund.put("receipt_no", new Column("receipt_no", "TEXT", true, 0, null, 1));
    _columnsRefund.put("reason", new Column("reason", "TEXT", true, 0, null, 1));
    _columnsRefund.put("reason_details", new Column("reason_details", "TEXT", false, 0, null, 1));
    _columnsRefund.put("method", new Column("method", "TEXT", true, 0, null, 1));
    _columnsRefund.put("subtotal", new Column("subtotal", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("discount_reversed", new Column("discount_reversed", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("tax_reversed", new Column("tax_reversed", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("total", new Column("total", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("decimals", new Column("decimals", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("currency_symbol", new Column("currency_symbol", "TEXT", true, 0, null, 1));
    _columnsRefund.put("item_count", new Column("item_count", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("user_id", new Column("user_id", "TEXT", true, 0, null, 1));
    _columnsRefund.put("user_name", new Column("user_name", "TEXT", true, 0, null, 1));
    _columnsRefund.put("user_username", new Column("user_username", "TEXT", true, 0, null, 1));
    _columnsRefund.put("approved_by_id", new Column("approved_by_id", "TEXT", false, 0, null, 1));
    _columnsRefund.put("approved_by_name", new Column("approved_by_name", "TEXT", false, 0, null, 1));
    _columnsRefund.put("sync_state", new Column("sync_state", "TEXT", true, 0, null, 1));
    _columnsRefund.put("server_id", new Column("server_id", "TEXT", false, 0, null, 1));
    _columnsRefund.put("server_status", new Column("server_status", "TEXT", false, 0, null, 1));
    _columnsRefund.put("server_total", new Column("server_total", "INTEGER", false, 0, null, 1));
    _columnsRefund.put("sync_error", new Column("sync_error", "TEXT", false, 0, null, 1));
    _columnsRefund.put("synced_at", new Column("synced_at", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsRefund.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysRefund = new HashSet<ForeignKey>(1);
    // "RESTRICT" on delete matches a. Deleting a sale is expected to be refused while any refund
    // references it, unlike the CASCADE used by sale_line and payment.
    _foreignKeysRefund.add(new ForeignKey("sale", "RESTRICT", "NO ACTION", Arrays.asList("sale_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesRefund = new HashSet<Index>(4);
    // refund_no is the only unique refund index, in the same way receipt_no is on sale.
    _indicesRefund.add(new Index("index_refund_refund_no", true, Arrays.asList("refund_no"), Arrays.asList("ASC")));
    _indicesRefund.add(new Index("index_refund_sale_id", false, Arrays.asList("sale_id"), Arrays.asList("ASC")));
    _indicesRefund.add(new Index("index_refund_created_at", false, Arrays.asList("created_at"), Arrays.asList("ASC")));
    _indicesRefund.add(new Index("index_refund_sync_state", false, Arrays.asList("sync_state"), Arrays.asList("ASC")));
    final TableInfo _infoRefund = new TableInfo("refund", _columnsRefund, _foreignKeysRefund, _indicesRefund);
    final TableInfo _existingRefund = TableInfo.read(connection, "refund");
    if (!_infoRefund.equals(_existingRefund)) {
      return new g_2(ErrorMessages.formatMismatch("refund(com.taldavo.android.data.db.entity.RefundEntity).\n"
              + " Expected:\n", _infoRefund, "\n"
              + " Found:\n", _existingRefund), false);
    }
    // refund_line expects 13 NOT NULL columns keyed by id.
    final HashMap<String, Column> _columnsRefundLine = new HashMap<String, Column>(13);
    _columnsRefundLine.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsRefundLine.put("refund_id", new Column("refund_id", "TEXT", true, 0, null, 1));
    _columnsRefundLine.put("sale_line_id", new Column("sale_line_id", "TEXT", true, 0, null, 1));
    _columnsRefundLine.put("line_no", new Column("line_no", "INTEGER", true, 0, null, 1));
    _columnsRefundLine.put("variant_id", new Column("variant_id", "TEXT", true, 0, null, 1));
    _columnsRefundLine.put("sku", new Column("sku", "TEXT", true, 0, null, 1));
    _columnsRefundLine.put("name", new Column("name", "TEXT", true, 0, null, 1));
    _columnsRefundLine.put("quantity", new Column("quantity", "INTEGER", true, 0, null, 1));
    _columnsRefundLine.put("unit_price", new Column("unit_price", "INTEGER", true, 0, null, 1));
    _columnsRefundLine.put("original_total", new Column("original_total", "INTEGER", true, 0, null, 1));
    _columnsRefundLine.put("discount_reversed", new Column("discount_reversed", "INTEGER", true, 0, null, 1));
    _columnsRefundLine.put("tax_reversed", new Column("tax_reversed", "INTEGER", true, 0, null, 1));
    _columnsRefundLine.put("amount", new Column("amount", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysRefundLine = new HashSet<ForeignKey>(1);
    // The single foreign key points at refund with CASCADE. sale_line_id and variant_id have no
    // foreign-key entries, just as in a.
    _foreignKeysRefundLine.add(new ForeignKey("refund", "CASCADE", "NO ACTION", Arrays.asList("refund_id"), Arrays.asList("id")));
    final HashSet<Index> _indicesRefundLine = new HashSet<Index>(3);
    _indicesRefundLine.add(new Index("index_refund_line_refund_id", false, Arrays.asList("refund_id"), Arrays.asList("ASC")));
    _indicesRefundLine.add(new Index("index_refund_line_sale_line_id", false, Arrays.asList("sale_line_id"), Arrays.asList("ASC")));
    _indicesRefundLine.add(new Index("index_refund_line_variant_id", false, Arrays.asList("variant_id"), Arrays.asList("ASC")));
    final TableInfo _infoRefundLine = new TableInfo("refund_line", _columnsRefundLine, _foreignKeysRefundLine, _indicesRefundLine);
    final TableInfo _existingRefundLine = TableInfo.read(connection, "refund_line");
    if (!_infoRefundLine.equals(_existingRefundLine)) {
      return new g_2(ErrorMessages.formatMismatch("refund_line(com.taldavo.android.data.db.entity.RefundLineEntity).\n"
              + " Expected:\n", _infoRefundLine, "\n"
              + " Found:\n", _existingRefundLine), false);
    }
    // stock_adjustment expects 17 columns and no foreign keys. note and sync_error are the
    // nullable ones.
    final HashMap<String, Column> _columnsStockAdjustment = new HashMap<String, Column>(17);
    _columnsStockAdjustment.put("id", new Column("id", "TEXT", true, 1, null, 1));
    _columnsStockAdjustment.put("product_id", new Column("product_id", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("variant_id", new Column("variant_id", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("product_name", new Column("product_name", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("sku", new Column("sku", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("kind", new Column("kind", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("delta", new Column("delta", "INTEGER", true, 0, null, 1));
    _columnsStockAdjustment.put("before_qty", new Column("before_qty", "INTEGER", true, 0, null, 1));
    _columnsStockAdjustment.put("reason", new Column("reason", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("note", new Column("note", "TEXT", false, 0, null, 1));
    _columnsStockAdjustment.put("user_id", new Column("user_id", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("user_name", new Column("user_name", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("sync_state", new Column("sync_state", "TEXT", true, 0, null, 1));
    _columnsStockAdjustment.put("sync_error", new Column("sync_error", "TEXT", false, 0, null, 1));
    // "-1" mirrors DEFAULT -1 in a. It is the only default in the schema that is not "0".
    _columnsStockAdjustment.put("server_after", new Column("server_after", "INTEGER", true, 0, "-1", 1));
    _columnsStockAdjustment.put("created_at", new Column("created_at", "INTEGER", true, 0, null, 1));
    _columnsStockAdjustment.put("updated_at", new Column("updated_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysStockAdjustment = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesStockAdjustment = new HashSet<Index>(3);
    _indicesStockAdjustment.add(new Index("index_stock_adjustment_variant_id", false, Arrays.asList("variant_id"), Arrays.asList("ASC")));
    _indicesStockAdjustment.add(new Index("index_stock_adjustment_created_at", false, Arrays.asList("created_at"), Arrays.asList("ASC")));
    _indicesStockAdjustment.add(new Index("index_stock_adjustment_sync_state", false, Arrays.asList("sync_state"), Arrays.asList("ASC")));
    final TableInfo _infoStockAdjustment = new TableInfo("stock_adjustment", _columnsStockAdjustment, _foreignKeysStockAdjustment, _indicesStockAdjustment);
    final TableInfo _existingStockAdjustment = TableInfo.read(connection, "stock_adjustment");
    if (!_infoStockAdjustment.equals(_existingStockAdjustment)) {
      return new g_2(ErrorMessages.formatMismatch("stock_adjustment(com.taldavo.android.data.db.entity.StockAdjustmentEntity).\n"
              + " Expected:\n", _infoStockAdjustment, "\n"
              + " Found:\n", _existingStockAdjustment), false);
    }
    // report_cache expects three NOT NULL columns keyed by key, and no foreign keys or indexes.
    final HashMap<String, Column> _columnsReportCache = new HashMap<String, Column>(3);
    _columnsReportCache.put("key", new Column("key", "TEXT", true, 1, null, 1));
    _columnsReportCache.put("json", new Column("json", "TEXT", true, 0, null, 1));
    _columnsReportCache.put("fetched_at", new Column("fetched_at", "INTEGER", true, 0, null, 1));
    final HashSet<ForeignKey> _foreignKeysReportCache = new HashSet<ForeignKey>(0);
    final HashSet<Index> _indicesReportCache = new HashSet<Index>(0);
    final TableInfo _infoReportCache = new TableInfo("report_cache", _columnsReportCache, _foreignKeysReportCache, _indicesReportCache);
    final TableInfo _existingReportCache = TableInfo.read(connection, "report_cache");
    if (!_infoReportCache.equals(_existingReportCache)) {
      return new g_2(ErrorMessages.formatMismatch("report_cache(com.taldavo.android.data.db.entity.ReportCacheEntity).\n"
              + " Expected:\n", _infoReportCache, "\n"
              + " Found:\n", _existingReportCache), false);
    }
    // The code only reaches this return after all 28 comparisons have matched, so null with true
    // means no table differed.
    return new g_2(null, true);
  }
}
