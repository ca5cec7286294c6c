/*
 * Applies one upgrade step to the POS SQLite database during a Room migration. The constructor
 * passes the from/to versions to Room's Migration and keeps step, and migrate() reads only step to
 * choose which block of DDL to run. Each block creates tables and indexes, adds columns or
 * rebuilds a table. It hands batches of statements to ErrorMessages.executeAll and runs single
 * ones through db.execSQL. Steps 4, 5, 6 and the default branch alter or index tables made by
 * steps 0, 2 and 3, so those must already have run against the same database.
 */
package app.db;

import util.ErrorMessages;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * One POS schema version bump. {@code step} selects which set of statements
 * runs for the {@code from -> to} pair this migration was built with.
 */
public final class PosSchemaMigration extends Migration {

    /**
     * Only migrate() reads this value, and nothing here checks that a given step fits the version
     * pair it is registered under. Because it is final, it cannot change after construction.
     */
    public final int step;

    /**
     * from and to go to Room's Migration, which matches them against the database's start and end
     * versions; step picks the SQL. For example, new PosSchemaMigration(5, 6, 4) would run the
     * refund block when Room upgrades from 5 to 6.
     */
    public PosSchemaMigration(int from, int to, int step) {
        super(from, to);
        this.step = step;
    }

    /**
     * Room calls this with the open database during an upgrade. The execSQL calls made directly
     * here are not wrapped in try/catch, so any SQL error they raise propagates to the caller.
     */
    @Override
    public final void migrate(SupportSQLiteDatabase db) {
        // Each case ends in break. Without the break after case 0, step 0 would fall through and
        // also add step 1's store_config columns. Any value outside 0 through 7, negatives
        // included, lands in default.
        switch (step) {
            // role.name and app_user.username are declared COLLATE NOCASE, and their unique
            // indexes inherit that collation. So "Admin" and "admin" count as the same name, and
            // the second insert fails the unique constraint. Deleting a role cascades its
            // role_permission rows but only sets app_user.role_id to NULL, so its users survive
            // without a role.
            case 0:
                // Local auth: roles and their permissions, app users and per-user
                // permission overrides.
                ErrorMessages.executeAll(db,
                        "CREATE TABLE IF NOT EXISTS `role` (`id` TEXT NOT NULL, "
                        + "`name` TEXT NOT NULL COLLATE NOCASE, `description` TEXT, "
                        + "`is_system` INTEGER NOT NULL, `max_discount_percent` INTEGER NOT NULL, "
                        + "`created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_role_name` ON `role` (`name`)",

                        "CREATE TABLE IF NOT EXISTS `role_permission` (`role_id` TEXT NOT NULL, "
                        + "`permission` TEXT NOT NULL, PRIMARY KEY(`role_id`, `permission`), "
                        + "FOREIGN KEY(`role_id`) REFERENCES `role`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",

                        "CREATE TABLE IF NOT EXISTS `app_user` (`id` TEXT NOT NULL, "
                        + "`username` TEXT NOT NULL COLLATE NOCASE, `name` TEXT NOT NULL, "
                        + "`email` TEXT COLLATE NOCASE, `role_id` TEXT, `is_super_admin` INTEGER NOT NULL, "
                        + "`active` INTEGER NOT NULL, `max_discount_percent` INTEGER, "
                        + "`password_hash` BLOB, `password_salt` BLOB, `hash_iterations` INTEGER NOT NULL, "
                        + "`must_change_password` INTEGER NOT NULL, `failed_attempts` INTEGER NOT NULL, "
                        + "`locked_until` INTEGER NOT NULL, `last_login` INTEGER NOT NULL, "
                        + "`origin` TEXT NOT NULL, `backend_user_id` TEXT, `credential_version` TEXT, "
                        + "`credentials_stale` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`), "
                        + "FOREIGN KEY(`role_id`) REFERENCES `role`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
                // Each index comes after the CREATE TABLE it covers, because SQLite rejects CREATE
                // INDEX on a table that does not exist. backend_user_id is nullable, and SQLite
                // treats NULLs as distinct in a unique index. Any number of users with no backend
                // id can therefore coexist, while two users sharing one non-null id cannot.
                ErrorMessages.executeAll(db,
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_app_user_username` ON `app_user` (`username`)",
                        "CREATE INDEX IF NOT EXISTS `index_app_user_email` ON `app_user` (`email`)",
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_app_user_backend_user_id` ON `app_user` (`backend_user_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_app_user_role_id` ON `app_user` (`role_id`)");
                // The primary key (user_id, permission) allows one override row per user and
                // permission; step 6 later widens it to include source. Deleting an app_user
                // removes its rows here by cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_permission` (`user_id` TEXT NOT NULL, "
                        + "`permission` TEXT NOT NULL, `granted` INTEGER NOT NULL, `source` TEXT NOT NULL, "
                        + "PRIMARY KEY(`user_id`, `permission`), "
                        + "FOREIGN KEY(`user_id`) REFERENCES `app_user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                break;
            // Step 1 requires store_config to exist already; this class never creates it. SQLite's
            // ADD COLUMN with NOT NULL needs a non-null default, so DEFAULT 0 both makes the
            // statement legal and fills existing rows with 0. ADD COLUMN has no IF NOT EXISTS
            // form, so rerunning this step on a table that already has the column raises a
            // duplicate-column error.
            case 1:
                // Store-config columns (loyalty flag, last bootstrap instant),
                // Room-backed payment methods and a generic lookup cache.
                ErrorMessages.executeAll(db,
                        "ALTER TABLE `store_config` ADD COLUMN `loyalty_enabled` INTEGER NOT NULL DEFAULT 0",
                        "ALTER TABLE `store_config` ADD COLUMN `last_bootstrap_at` INTEGER NOT NULL DEFAULT 0",

                        "CREATE TABLE IF NOT EXISTS `payment_method` (`code` TEXT NOT NULL, `label` TEXT NOT NULL, "
                        + "`tendered` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, "
                        + "`source` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`code`))",

                        "CREATE TABLE IF NOT EXISTS `lookup` (`kind` TEXT NOT NULL, `code` TEXT NOT NULL, "
                        + "`label` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`kind`, `code`))");
                break;
            // category and brand use their NOCASE name as the primary key, so "Shoes" and "shoes"
            // are one row. The unique index on product.server_id still accepts many NULLs, so
            // products without a server id never collide with each other.
            case 2:
                // The catalog — categories/brands, the product catalog
                // (+ variants + code lookup), stock_level, incremental-pull cursor,
                // and the offline write queue.
                ErrorMessages.executeAll(db,
                        "CREATE TABLE IF NOT EXISTS `category` (`name` TEXT NOT NULL COLLATE NOCASE, "
                        + "`server_id` TEXT, `subcategories` TEXT NOT NULL, `origin` TEXT NOT NULL, "
                        + "`deleted` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`name`))",

                        "CREATE TABLE IF NOT EXISTS `brand` (`name` TEXT NOT NULL COLLATE NOCASE, "
                        + "`server_id` TEXT, `origin` TEXT NOT NULL, `deleted` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, PRIMARY KEY(`name`))",

                        "CREATE TABLE IF NOT EXISTS `product` (`id` TEXT NOT NULL, `server_id` TEXT, "
                        + "`sku` TEXT NOT NULL COLLATE NOCASE, `barcode` TEXT, `name` TEXT NOT NULL COLLATE NOCASE, "
                        + "`description` TEXT NOT NULL, `category` TEXT NOT NULL COLLATE NOCASE, "
                        + "`subcategory` TEXT NOT NULL, `brand` TEXT NOT NULL, `status` TEXT NOT NULL, "
                        + "`image` TEXT NOT NULL, `expiry_date` TEXT, `server_version` INTEGER NOT NULL, "
                        + "`origin` TEXT NOT NULL, `sync_state` TEXT NOT NULL, `sync_error` TEXT, "
                        + "`deleted` INTEGER NOT NULL, `search_text` TEXT NOT NULL, `created_by` TEXT, "
                        + "`created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, "
                        + "`server_updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_product_server_id` ON `product` (`server_id`)");
                // The composite (category, status) index serves filters on category alone or on
                // category plus status, because SQLite can use the leftmost column of an index. A
                // filter on status alone cannot use it. The sku and name indexes take NOCASE from
                // their columns, so they support case-insensitive equality.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_product_sku` ON `product` (`sku`)",
                        "CREATE INDEX IF NOT EXISTS `index_product_barcode` ON `product` (`barcode`)",
                        "CREATE INDEX IF NOT EXISTS `index_product_name` ON `product` (`name`)",
                        "CREATE INDEX IF NOT EXISTS `index_product_category_status` ON `product` (`category`, `status`)");
                // product_variant rows are deleted with their product through ON DELETE CASCADE.
                // The unique (product_id, variant_key) index lets one variant_key appear under
                // many products but only once per product. sku is indexed here but not unique.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_product_sync_state` ON `product` (`sync_state`)",

                        "CREATE TABLE IF NOT EXISTS `product_variant` (`id` TEXT NOT NULL, "
                        + "`product_id` TEXT NOT NULL, `server_id` TEXT, `variant_key` TEXT NOT NULL, "
                        + "`name` TEXT NOT NULL, `sku` TEXT NOT NULL COLLATE NOCASE, `attributes` TEXT NOT NULL, "
                        + "`price` INTEGER NOT NULL, `compare_at` INTEGER, `cost` INTEGER, "
                        + "`threshold` INTEGER NOT NULL, `active` INTEGER NOT NULL, "
                        + "`sort_order` INTEGER NOT NULL, PRIMARY KEY(`id`), "
                        + "FOREIGN KEY(`product_id`) REFERENCES `product`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_product_variant_product_id_variant_key` ON `product_variant` (`product_id`, `variant_key`)",
                        "CREATE INDEX IF NOT EXISTS `index_product_variant_sku` ON `product_variant` (`sku`)");
                // stock_level cascades from product_variant. With foreign keys enforced, deleting
                // a product removes its variants and, through them, their stock rows.
                // code_lookup's three-column primary key lets one code map to several
                // product/variant pairs. Only product_id carries a foreign key, so lookup rows go
                // with their product but not with a variant alone. sync_cursor holds one row per
                // entity.
                ErrorMessages.executeAll(db,
                        "CREATE TABLE IF NOT EXISTS `stock_level` (`variant_id` TEXT NOT NULL, "
                        + "`server_qty` INTEGER NOT NULL, `pending_delta` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, PRIMARY KEY(`variant_id`), "
                        + "FOREIGN KEY(`variant_id`) REFERENCES `product_variant`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",

                        "CREATE TABLE IF NOT EXISTS `code_lookup` (`code` TEXT NOT NULL, "
                        + "`product_id` TEXT NOT NULL, `variant_id` TEXT NOT NULL, "
                        + "PRIMARY KEY(`code`, `product_id`, `variant_id`), "
                        + "FOREIGN KEY(`product_id`) REFERENCES `product`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE INDEX IF NOT EXISTS `index_code_lookup_product_id` ON `code_lookup` (`product_id`)",

                        "CREATE TABLE IF NOT EXISTS `sync_cursor` (`entity` TEXT NOT NULL, "
                        + "`cursor` TEXT, `last_full_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`entity`))");
                // sync_queue has no foreign keys, so queued ops stay in place when the entity
                // named by entity_type and entity_id is deleted. depends_on is nullable and gets
                // its own index only in the default step.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sync_queue` (`op_id` TEXT NOT NULL, "
                        + "`entity_type` TEXT NOT NULL, `entity_id` TEXT NOT NULL, `op_type` TEXT NOT NULL, "
                        + "`payload` TEXT NOT NULL, `depends_on` TEXT, `status` TEXT NOT NULL, "
                        + "`retry_count` INTEGER NOT NULL, `next_attempt_at` INTEGER NOT NULL, "
                        + "`last_attempt_at` INTEGER NOT NULL, `error_code` TEXT, `error_message` TEXT, "
                        + "`server_ref` TEXT, `created_at` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, PRIMARY KEY(`op_id`))");
                // Serves filters on status combined with a range or ordering on next_attempt_at.
                // Because status is the leftmost column, a filter on status alone can also use it.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_queue_status_next_attempt_at` ON `sync_queue` (`status`, `next_attempt_at`)");
                // Finds queued ops for one entity by type and id. A filter on entity_id alone
                // cannot use this index.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_queue_entity_type_entity_id` ON `sync_queue` (`entity_type`, `entity_id`)");
                break;
            // The unique index on sale.receipt_no rejects a second sale with the same receipt
            // number. Deleting a sale cascades its sale_line and payment rows. held_sale and
            // discount_rule have no foreign keys and stand alone.
            case 3:
                // The transaction tables — a completed sale and its lines + payment
                // legs, the held "park" carts, and the discount rules.
                ErrorMessages.executeAll(db,
                        "CREATE TABLE IF NOT EXISTS `sale` (`id` TEXT NOT NULL, `receipt_no` TEXT NOT NULL"
                        + ", `status` TEXT NOT NULL, `sold_at` INTEGER NOT NULL, `cashier_id` TEXT NOT NULL"
                        + ", `cashier_username` TEXT NOT NULL, `cashier_name` TEXT NOT NULL"
                        + ", `customer_id` TEXT, `customer_name` TEXT, `currency_symbol` TEXT NOT NULL"
                        + ", `decimals` INTEGER NOT NULL, `item_count` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL"
                        + ", `auto_discount` INTEGER NOT NULL, `line_discount` INTEGER NOT NULL"
                        + ", `order_discount` INTEGER NOT NULL, `discount_total` INTEGER NOT NULL"
                        + ", `discount_reason` TEXT, `auto_rules` TEXT NOT NULL, `tax_rate` TEXT NOT NULL"
                        + ", `tax_amount` INTEGER NOT NULL, `total` INTEGER NOT NULL, `payment_method` TEXT NOT NULL"
                        + ", `payment_label` TEXT NOT NULL, `tendered` INTEGER NOT NULL, `change_due` INTEGER NOT NULL"
                        + ", `note` TEXT, `sync_state` TEXT NOT NULL, `server_id` TEXT, `sync_error` TEXT"
                        + ", `synced_at` INTEGER, `stock_shortfall` TEXT, `app_version` TEXT NOT NULL"
                        + ", `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_sale_receipt_no` ON `sale` (`receipt_no`)",
                        "CREATE INDEX IF NOT EXISTS `index_sale_sold_at` ON `sale` (`sold_at`)",
                        "CREATE INDEX IF NOT EXISTS `index_sale_cashier_id` ON `sale` (`cashier_id`)");
                // refunded_qty is declared in the CREATE with DEFAULT 0, so inserts that omit it
                // store 0. The (sale_id, line_no) index is not unique: it speeds ordered reads of
                // a sale's lines but does not stop two lines from sharing a number.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_sale_sync_state` ON `sale` (`sync_state`)",
                        "CREATE INDEX IF NOT EXISTS `index_sale_payment_method` ON `sale` (`payment_method`)",

                        "CREATE TABLE IF NOT EXISTS `sale_line` (`id` TEXT NOT NULL, `sale_id` TEXT NOT NULL"
                        + ", `line_no` INTEGER NOT NULL, `product_id` TEXT NOT NULL, `variant_id` TEXT NOT NULL"
                        + ", `server_product_id` TEXT, `server_variant_id` TEXT, `sku` TEXT NOT NULL"
                        + ", `variant_sku` TEXT NOT NULL, `name` TEXT NOT NULL, `variant_name` TEXT NOT NULL"
                        + ", `attributes` TEXT NOT NULL, `category` TEXT NOT NULL, `subcategory` TEXT NOT NULL"
                        + ", `brand` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `unit_price` INTEGER NOT NULL"
                        + ", `discount` INTEGER NOT NULL, `line_total` INTEGER NOT NULL"
                        + ", `refunded_qty` INTEGER NOT NULL DEFAULT 0"
                        + ", PRIMARY KEY(`id`), FOREIGN KEY(`sale_id`) REFERENCES `sale`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE INDEX IF NOT EXISTS `index_sale_line_sale_id_line_no` ON `sale_line` (`sale_id`, `line_no`)");
                // payment rows cascade from sale, and any number of payment rows may point at one
                // sale. The sale row still keeps its own payment_method, tendered and change_due
                // columns.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_sale_line_variant_id` ON `sale_line` (`variant_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_sale_line_product_id` ON `sale_line` (`product_id`)",

                        "CREATE TABLE IF NOT EXISTS `payment` (`id` TEXT NOT NULL, `sale_id` TEXT NOT NULL"
                        + ", `method` TEXT NOT NULL, `amount` INTEGER NOT NULL, `tendered` INTEGER NOT NULL"
                        + ", `change_due` INTEGER NOT NULL, `reference` TEXT, `created_at` INTEGER NOT NULL"
                        + ", PRIMARY KEY(`id`), FOREIGN KEY(`sale_id`) REFERENCES `sale`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE INDEX IF NOT EXISTS `index_payment_sale_id` ON `payment` (`sale_id`)");
                // held_sale keeps its cart as TEXT and links to no user, sale or product row; its
                // created_at index supports listing by time. discount_rule likewise stores each
                // rule in a json TEXT column beside an integer priority.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_payment_method` ON `payment` (`method`)",

                        "CREATE TABLE IF NOT EXISTS `held_sale` (`id` TEXT NOT NULL, `label` TEXT NOT NULL"
                        + ", `user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `item_count` INTEGER NOT NULL"
                        + ", `total` INTEGER NOT NULL, `cart` TEXT NOT NULL, `note` TEXT, `created_at` INTEGER NOT NULL"
                        + ", PRIMARY KEY(`id`))",
                        "CREATE INDEX IF NOT EXISTS `index_held_sale_created_at` ON `held_sale` (`created_at`)",

                        "CREATE TABLE IF NOT EXISTS `discount_rule` (`id` TEXT NOT NULL, `name` TEXT NOT NULL"
                        + ", `priority` INTEGER NOT NULL, `json` TEXT NOT NULL, `updated_at` INTEGER NOT NULL"
                        + ", PRIMARY KEY(`id`))");
                break;
            // Step 4 alters sale, so step 3 must already have run, and existing sale rows get
            // refunded_total 0. As with product, the unique index on customer.server_id still
            // admits many NULLs.
            case 4:
                // Refunds — the refunded total on sale, the customers list, the
                // refund head/line tables and the stock adjustment log.
                ErrorMessages.executeAll(db,
                        "ALTER TABLE `sale` ADD COLUMN `refunded_total` INTEGER NOT NULL DEFAULT 0",

                        "CREATE TABLE IF NOT EXISTS `customer` (`id` TEXT NOT NULL, `server_id` TEXT, "
                        + "`code` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, "
                        + "`email` TEXT NOT NULL, `address` TEXT NOT NULL, `tax_id` TEXT NOT NULL, "
                        + "`membership_tier` TEXT NOT NULL, `loyalty_points` INTEGER NOT NULL, "
                        + "`active` INTEGER NOT NULL, `sync_state` TEXT NOT NULL, `sync_error` TEXT, "
                        + "`server_updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_customer_server_id` ON `customer` (`server_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_customer_name` ON `customer` (`name`)");
                // refund references sale with ON DELETE RESTRICT, unlike sale_line and payment,
                // which cascade. Deleting a sale that has any refund row fails with a constraint
                // error. A sale with no refunds still deletes and takes its lines and payments
                // with it.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_customer_phone` ON `customer` (`phone`)",
                        "CREATE INDEX IF NOT EXISTS `index_customer_code` ON `customer` (`code`)",
                        "CREATE INDEX IF NOT EXISTS `index_customer_sync_state` ON `customer` (`sync_state`)",

                        "CREATE TABLE IF NOT EXISTS `refund` (`id` TEXT NOT NULL, `refund_no` TEXT NOT NULL, "
                        + "`sale_id` TEXT NOT NULL, `receipt_no` TEXT NOT NULL, `reason` TEXT NOT NULL, "
                        + "`reason_details` TEXT, `method` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, "
                        + "`discount_reversed` INTEGER NOT NULL, `tax_reversed` INTEGER NOT NULL, "
                        + "`total` INTEGER NOT NULL, `decimals` INTEGER NOT NULL, "
                        + "`currency_symbol` TEXT NOT NULL, `item_count` INTEGER NOT NULL, "
                        + "`user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, "
                        + "`user_username` TEXT NOT NULL, `approved_by_id` TEXT, `approved_by_name` TEXT, "
                        + "`sync_state` TEXT NOT NULL, `server_id` TEXT, `server_status` TEXT, "
                        + "`server_total` INTEGER, `sync_error` TEXT, `synced_at` INTEGER NOT NULL, "
                        + "`created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`id`), FOREIGN KEY(`sale_id`) REFERENCES `sale`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )");
                // refund_no is unique, but sale_id is indexed without uniqueness, so one sale can
                // have several refunds.
                ErrorMessages.executeAll(db,
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_refund_refund_no` ON `refund` (`refund_no`)",
                        "CREATE INDEX IF NOT EXISTS `index_refund_sale_id` ON `refund` (`sale_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_refund_created_at` ON `refund` (`created_at`)",
                        "CREATE INDEX IF NOT EXISTS `index_refund_sync_state` ON `refund` (`sync_state`)");
                // refund_line cascades from refund, so deleting a refund removes its lines.
                // sale_line_id and variant_id are plain indexed columns with no foreign key, so
                // deleting those rows leaves refund lines untouched.
                ErrorMessages.executeAll(db,
                        "CREATE TABLE IF NOT EXISTS `refund_line` (`id` TEXT NOT NULL, "
                        + "`refund_id` TEXT NOT NULL, `sale_line_id` TEXT NOT NULL, "
                        + "`line_no` INTEGER NOT NULL, `variant_id` TEXT NOT NULL, "
                        + "`sku` TEXT NOT NULL, `name` TEXT NOT NULL, `quantity` INTEGER NOT NULL, "
                        + "`unit_price` INTEGER NOT NULL, `original_total` INTEGER NOT NULL, "
                        + "`discount_reversed` INTEGER NOT NULL, `tax_reversed` INTEGER NOT NULL, "
                        + "`amount` INTEGER NOT NULL, PRIMARY KEY(`id`), "
                        + "FOREIGN KEY(`refund_id`) REFERENCES `refund`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
                        "CREATE INDEX IF NOT EXISTS `index_refund_line_refund_id` ON `refund_line` (`refund_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_refund_line_sale_line_id` ON `refund_line` (`sale_line_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_refund_line_variant_id` ON `refund_line` (`variant_id`)");
                // stock_adjustment has no foreign keys. server_after defaults to -1, so any insert
                // that omits it stores -1 rather than 0.
                ErrorMessages.executeAll(db,
                        "CREATE TABLE IF NOT EXISTS `stock_adjustment` (`id` TEXT NOT NULL, "
                        + "`product_id` TEXT NOT NULL, `variant_id` TEXT NOT NULL, "
                        + "`product_name` TEXT NOT NULL, `sku` TEXT NOT NULL, `kind` TEXT NOT NULL, "
                        + "`delta` INTEGER NOT NULL, `before_qty` INTEGER NOT NULL, "
                        + "`reason` TEXT NOT NULL, `note` TEXT, `user_id` TEXT NOT NULL, "
                        + "`user_name` TEXT NOT NULL, `sync_state` TEXT NOT NULL, `sync_error` TEXT, "
                        + "`server_after` INTEGER NOT NULL DEFAULT -1, `created_at` INTEGER NOT NULL, "
                        + "`updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                        "CREATE INDEX IF NOT EXISTS `index_stock_adjustment_variant_id` ON `stock_adjustment` (`variant_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_stock_adjustment_created_at` ON `stock_adjustment` (`created_at`)",
                        "CREATE INDEX IF NOT EXISTS `index_stock_adjustment_sync_state` ON `stock_adjustment` (`sync_state`)");
                break;
            // Step 5 adds a column to sale, so step 3 must have run, and existing rows start at 0.
            // Like every ADD COLUMN here, it fails if run again on a database that already has the
            // column.
            case 5:
                // A persisted print count on the sale.
                db.execSQL("ALTER TABLE `sale` ADD COLUMN `print_count` INTEGER NOT NULL DEFAULT 0");
                break;
            // audit_log is never created in this class, so it must already exist or the CREATE
            // INDEX statements fail. SQLite cannot change a primary key in place, which is why
            // this step copies, drops and renames user_permission below.
            case 6:
                // audit_log indexes, a sticky local deactivation flag, and a
                // user_permission table rebuilt so that its primary key becomes
                // (user_id, permission, source); existing rows are copied over.
                ErrorMessages.executeAll(db,
                        "CREATE INDEX IF NOT EXISTS `index_audit_log_user_id` ON `audit_log` (`user_id`)",
                        "CREATE INDEX IF NOT EXISTS `index_audit_log_sync_state_created_at` ON `audit_log` (`sync_state`, `created_at`)",
                        "ALTER TABLE `app_user` ADD COLUMN `locally_disabled` INTEGER NOT NULL DEFAULT 0",
                        "CREATE TABLE IF NOT EXISTS `user_permission_new` (`user_id` TEXT NOT NULL, "
                        + "`permission` TEXT NOT NULL, `granted` INTEGER NOT NULL, `source` TEXT NOT NULL, "
                        + "PRIMARY KEY(`user_id`, `permission`, `source`), "
                        + "FOREIGN KEY(`user_id`) REFERENCES `app_user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Columns are named on both sides, so the copy does not depend on column order.
                // Each old row is unique on (user_id, permission), hence also unique on the wider
                // key, so copying into a freshly created user_permission_new cannot hit a key
                // conflict. Afterwards, one user and permission may appear once per distinct
                // source.
                db.execSQL("INSERT INTO `user_permission_new` (user_id, permission, granted, source) "
                        + "SELECT user_id, permission, granted, source FROM `user_permission`");
                // The drop must come before the rename, because the target name has to be free.
                // This class gave user_permission no indexes beyond its primary key, so dropping
                // it loses only rows already copied.
                db.execSQL("DROP TABLE `user_permission`");
                // The rebuilt table takes back the old name, with the same columns and the wider
                // key, so queries against user_permission keep working.
                db.execSQL("ALTER TABLE `user_permission_new` RENAME TO `user_permission`");
                break;
            // Step 7 can run repeatedly, because its only statement uses IF NOT EXISTS. Every
            // identifier is backtick-quoted, which also lets a column be named key.
            case 7:
                // A keyed report cache (json + fetched_at); no index, no FK.
                db.execSQL("CREATE TABLE IF NOT EXISTS `report_cache` (`key` TEXT NOT NULL, "
                        + "`json` TEXT NOT NULL, `fetched_at` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                break;
            // default runs for every step value other than 0 through 7. It indexes sync_queue from
            // step 2 and sale from step 3, so those steps must already have run. Every statement
            // uses IF NOT EXISTS, so this step can run again without error.
            default:
                // Sync-queue scan indexes and an index on sale.customer_id; all
                // three are non-unique.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_queue_status_created_at` ON `sync_queue` (`status`, `created_at`)");
                // Step 2's index already starts with status, but it orders by next_attempt_at.
                // This one orders by created_at within a status, which the older index cannot
                // provide.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_queue_depends_on` ON `sync_queue` (`depends_on`)");
                // Lets lookups of sales by customer_id avoid a full table scan. Rows with a NULL
                // customer_id are still stored in the index.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sale_customer_id` ON `sale` (`customer_id`)");
                break;
        }
    }
}
