/*
 * Runs one of a fixed set of SQL statements against an androidx SQLiteConnection and returns the
 * mapped result as a plain Object that the caller must cast to the type that kind produces. The
 * integer chosen at construction picks a branch in execute. That branch either runs its query
 * inline or hands off to a private loader. Each branch prepares one statement, steps through the
 * rows, copies column values into model objects, boxed counts or strings, and closes the statement
 * in a finally block. Two branches run DELETE statements and return null, and any kind without its
 * own case falls back to loading the store configuration.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import dbutil.StatementColumns;
import model.JsonRecord;
import model.JsonPayload;
import model.LocalItem;
import model.Settings;
import model.Snapshot;
import model.StampedText;
import model.StoredList;
import model.SyncRecord;
import model.Transaction;
import app.util3.ProductVariantOption;
import app.util3.StringPair;
import work.ConnectionWork;

import java.util.ArrayList;
import java.util.List;

/** Runs one fixed query on the local database connection, chosen by {@code kind}. */
public final class PosQueryTask implements ConnectionWork {

    /**
     * Selects the branch that execute runs, and it cannot change after construction, so a given
     * task object always runs the same statement; kinds 0 through 28 have their own case, and
     * every other value takes the default branch, which behaves like 28.
     */
    public final int kind;

    /**
     * No range check happens here; an out-of-range kind is accepted and only resolved when execute
     * reaches its default branch.
     */
    public PosQueryTask(int kind) {
        this.kind = kind;
    }

    /**
     * Reads every role, giving an empty list when the table is empty. description is stored in
     * payload, is_system in complete and max_discount_percent in count.
     */
    private List<Snapshot> loadRoles(SQLiteConnection __connection) {
        // Rows with a larger is_system value come first, so a row with 1 precedes one with 0;
        // within each group, names are compared with NOCASE, which ignores ASCII letter case, so
        // "admin" and "Admin" sort as equals.
        String _sql = "SELECT * FROM role ORDER BY is_system DESC, name COLLATE NOCASE";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            // Each column position is looked up by name once before the loop, so the mapping does
            // not depend on the order in which SELECT * returns the table's columns.
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfName = StatementColumns.columnIndex(_stmt, "name");
            int _columnIndexOfDescription = StatementColumns.columnIndex(_stmt, "description");
            int _columnIndexOfIsSystem = StatementColumns.columnIndex(_stmt, "is_system");
            int _columnIndexOfMaxDiscountPercent = StatementColumns.columnIndex(_stmt, "max_discount_percent");
            int _columnIndexOfCreatedAt = StatementColumns.columnIndex(_stmt, "created_at");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<Snapshot> _result = new ArrayList<Snapshot>();
            while (_stmt.step()) {
                final Snapshot _item;
                _item = new Snapshot();
                // A NULL text column becomes a null field rather than an empty string, and every
                // text column in this class follows this pattern.
                if (_stmt.isNull(_columnIndexOfId)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfId);
                }
                if (_stmt.isNull(_columnIndexOfName)) {
                    _item.label = null;
                } else {
                    _item.label = _stmt.getText(_columnIndexOfName);
                }
                if (_stmt.isNull(_columnIndexOfDescription)) {
                    _item.payload = null;
                } else {
                    _item.payload = _stmt.getText(_columnIndexOfDescription);
                }
                final int _tmp;
                // The long is narrowed to int before the zero test, so only its low 32 bits
                // matter; 1 gives true and 0 gives false.
                _tmp = (int) (_stmt.getLong(_columnIndexOfIsSystem));
                _item.complete = _tmp != 0;
                // The percentage is narrowed to int; a stored 15 becomes 15, while values beyond
                // the int range would wrap.
                _item.count = (int) (_stmt.getLong(_columnIndexOfMaxDiscountPercent));
                // Both timestamps are copied as raw longs with no unit conversion, created_at into
                // size and updated_at into timestamp.
                _item.size = _stmt.getLong(_columnIndexOfCreatedAt);
                _item.timestamp = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Runs the same SQL and the same field mapping as loadRoles; execute reaches this one through
     * kind 19 and loadRoles through kind 18, so both kinds return identical lists for the same
     * table contents.
     */
    private List<Snapshot> loadRoleRows(SQLiteConnection __connection) {
        String _sql = "SELECT * FROM role ORDER BY is_system DESC, name COLLATE NOCASE";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfName = StatementColumns.columnIndex(_stmt, "name");
            int _columnIndexOfDescription = StatementColumns.columnIndex(_stmt, "description");
            int _columnIndexOfIsSystem = StatementColumns.columnIndex(_stmt, "is_system");
            int _columnIndexOfMaxDiscountPercent = StatementColumns.columnIndex(_stmt, "max_discount_percent");
            int _columnIndexOfCreatedAt = StatementColumns.columnIndex(_stmt, "created_at");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<Snapshot> _result = new ArrayList<Snapshot>();
            while (_stmt.step()) {
                final Snapshot _item;
                _item = new Snapshot();
                if (_stmt.isNull(_columnIndexOfId)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfId);
                }
                if (_stmt.isNull(_columnIndexOfName)) {
                    _item.label = null;
                } else {
                    _item.label = _stmt.getText(_columnIndexOfName);
                }
                if (_stmt.isNull(_columnIndexOfDescription)) {
                    _item.payload = null;
                } else {
                    _item.payload = _stmt.getText(_columnIndexOfDescription);
                }
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfIsSystem));
                _item.complete = _tmp != 0;
                _item.count = (int) (_stmt.getLong(_columnIndexOfMaxDiscountPercent));
                _item.size = _stmt.getLong(_columnIndexOfCreatedAt);
                _item.timestamp = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Counts sales whose sync_state is anything other than 'SYNCED'; because NULL != 'SYNCED' is
     * NULL in SQL, a sale with a NULL sync_state is not counted.
     */
    private Integer countUnsyncedSales(SQLiteConnection __connection) {
        String _sql = "SELECT COUNT(*) FROM sale WHERE sync_state != 'SYNCED'";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            // COUNT(*) produces one row, and its value is narrowed to int and boxed into the
            // returned Integer.
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Reads every held_sale row newest first and stores the columns under JsonRecord fields with
     * other names: label into name, user_id into remoteId, user_name into parentId, item_count
     * into createdAt, total into updatedAt, cart into json, note into error and created_at into
     * version. Callers must read the fields through this mapping.
     */
    private List<JsonRecord> loadJsonRecords(SQLiteConnection __connection) {
        String _sql = "SELECT * FROM held_sale ORDER BY created_at DESC";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfLabel = StatementColumns.columnIndex(_stmt, "label");
            int _columnIndexOfUserId = StatementColumns.columnIndex(_stmt, "user_id");
            int _columnIndexOfUserName = StatementColumns.columnIndex(_stmt, "user_name");
            int _columnIndexOfItemCount = StatementColumns.columnIndex(_stmt, "item_count");
            int _columnIndexOfTotal = StatementColumns.columnIndex(_stmt, "total");
            int _columnIndexOfCart = StatementColumns.columnIndex(_stmt, "cart");
            int _columnIndexOfNote = StatementColumns.columnIndex(_stmt, "note");
            int _columnIndexOfCreatedAt = StatementColumns.columnIndex(_stmt, "created_at");
            List<JsonRecord> _result = new ArrayList<JsonRecord>();
            while (_stmt.step()) {
                final JsonRecord _item;
                _item = new JsonRecord();
                if (_stmt.isNull(_columnIndexOfId)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfId);
                }
                if (_stmt.isNull(_columnIndexOfLabel)) {
                    _item.name = null;
                } else {
                    _item.name = _stmt.getText(_columnIndexOfLabel);
                }
                if (_stmt.isNull(_columnIndexOfUserId)) {
                    _item.remoteId = null;
                } else {
                    _item.remoteId = _stmt.getText(_columnIndexOfUserId);
                }
                if (_stmt.isNull(_columnIndexOfUserName)) {
                    _item.parentId = null;
                } else {
                    _item.parentId = _stmt.getText(_columnIndexOfUserName);
                }
                // The item count and total go into long fields named for timestamps; a held sale
                // of 3 items totalling 1250 yields createdAt 3 and updatedAt 1250.
                _item.createdAt = _stmt.getLong(_columnIndexOfItemCount);
                _item.updatedAt = _stmt.getLong(_columnIndexOfTotal);
                if (_stmt.isNull(_columnIndexOfCart)) {
                    _item.json = null;
                } else {
                    _item.json = _stmt.getText(_columnIndexOfCart);
                }
                if (_stmt.isNull(_columnIndexOfNote)) {
                    _item.error = null;
                } else {
                    _item.error = _stmt.getText(_columnIndexOfNote);
                }
                // The row's own creation time ends up in version, which is the column the query
                // orders by.
                _item.version = _stmt.getLong(_columnIndexOfCreatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Produces one pair per distinct payment_method in the sale table, paired with the largest
     * payment_label seen for it under text comparison, and sorts the pairs by that label. Sales
     * with a NULL payment_method form a single group, which yields one pair whose first value is
     * null.
     */
    private List<StringPair> loadPaymentMethodOptions(SQLiteConnection __connection) {
        String _sql = "SELECT payment_method AS code, MAX(payment_label) AS label FROM sale GROUP BY payment_method ORDER BY label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<StringPair> _result = new ArrayList<StringPair>();
            while (_stmt.step()) {
                final StringPair _item;
                _item = new StringPair();
                // Values are read by position because the SELECT names exactly two columns, code
                // then label; reordering them in the SQL would swap the pair's fields.
                if (_stmt.isNull(0)) {
                    _item.first = null;
                } else {
                    _item.first = _stmt.getText(0);
                }
                if (_stmt.isNull(1)) {
                    _item.second = null;
                } else {
                    _item.second = _stmt.getText(1);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Builds the cashier filter list the same way, one pair per cashier_id with the largest
     * cashier_name. Unlike the audit-user query in execute, there is no IS NOT NULL filter here,
     * so sales without a cashier produce one pair whose first value is null.
     */
    private List<StringPair> loadCashierOptions(SQLiteConnection __connection) {
        String _sql = "SELECT cashier_id AS code, MAX(cashier_name) AS label FROM sale GROUP BY cashier_id ORDER BY label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<StringPair> _result = new ArrayList<StringPair>();
            while (_stmt.step()) {
                final StringPair _item;
                _item = new StringPair();
                if (_stmt.isNull(0)) {
                    _item.first = null;
                } else {
                    _item.first = _stmt.getText(0);
                }
                if (_stmt.isNull(1)) {
                    _item.second = null;
                } else {
                    _item.second = _stmt.getText(1);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Reads the single sale with the greatest sold_at, or returns null when the table is empty. If
     * several sales share that sold_at, SQLite decides which one comes first.
     */
    private Transaction loadLatestSale(SQLiteConnection __connection) {
        String _sql = "SELECT * FROM sale ORDER BY sold_at DESC LIMIT 1";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfReceiptNo = StatementColumns.columnIndex(_stmt, "receipt_no");
            int _columnIndexOfStatus = StatementColumns.columnIndex(_stmt, "status");
            int _columnIndexOfSoldAt = StatementColumns.columnIndex(_stmt, "sold_at");
            int _columnIndexOfCashierId = StatementColumns.columnIndex(_stmt, "cashier_id");
            int _columnIndexOfCashierUsername = StatementColumns.columnIndex(_stmt, "cashier_username");
            int _columnIndexOfCashierName = StatementColumns.columnIndex(_stmt, "cashier_name");
            int _columnIndexOfCustomerId = StatementColumns.columnIndex(_stmt, "customer_id");
            int _columnIndexOfCustomerName = StatementColumns.columnIndex(_stmt, "customer_name");
            int _columnIndexOfCurrency = StatementColumns.columnIndex(_stmt, "currency_symbol");
            int _columnIndexOfDecimals = StatementColumns.columnIndex(_stmt, "decimals");
            int _columnIndexOfItemCount = StatementColumns.columnIndex(_stmt, "item_count");
            int _columnIndexOfSubtotal = StatementColumns.columnIndex(_stmt, "subtotal");
            int _columnIndexOfAutoDiscount = StatementColumns.columnIndex(_stmt, "auto_discount");
            int _columnIndexOfLineDiscount = StatementColumns.columnIndex(_stmt, "line_discount");
            int _columnIndexOfOrderDiscount = StatementColumns.columnIndex(_stmt, "order_discount");
            int _columnIndexOfDiscountTotal = StatementColumns.columnIndex(_stmt, "discount_total");
            int _columnIndexOfDiscountReason = StatementColumns.columnIndex(_stmt, "discount_reason");
            int _columnIndexOfAutoRules = StatementColumns.columnIndex(_stmt, "auto_rules");
            int _columnIndexOfTaxRate = StatementColumns.columnIndex(_stmt, "tax_rate");
            int _columnIndexOfTaxAmount = StatementColumns.columnIndex(_stmt, "tax_amount");
            int _columnIndexOfTotal = StatementColumns.columnIndex(_stmt, "total");
            int _columnIndexOfPaymentMethod = StatementColumns.columnIndex(_stmt, "payment_method");
            int _columnIndexOfPaymentLabel = StatementColumns.columnIndex(_stmt, "payment_label");
            int _columnIndexOfTendered = StatementColumns.columnIndex(_stmt, "tendered");
            int _columnIndexOfChangeDue = StatementColumns.columnIndex(_stmt, "change_due");
            int _columnIndexOfNote = StatementColumns.columnIndex(_stmt, "note");
            int _columnIndexOfSyncState = StatementColumns.columnIndex(_stmt, "sync_state");
            int _columnIndexOfServerId = StatementColumns.columnIndex(_stmt, "server_id");
            int _columnIndexOfSyncError = StatementColumns.columnIndex(_stmt, "sync_error");
            int _columnIndexOfSyncedAt = StatementColumns.columnIndex(_stmt, "synced_at");
            int _columnIndexOfStockShortfall = StatementColumns.columnIndex(_stmt, "stock_shortfall");
            int _columnIndexOfAppVersion = StatementColumns.columnIndex(_stmt, "app_version");
            int _columnIndexOfCreatedAt = StatementColumns.columnIndex(_stmt, "created_at");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            int _columnIndexOfRefundedTotal = StatementColumns.columnIndex(_stmt, "refunded_total");
            int _columnIndexOfPrintCount = StatementColumns.columnIndex(_stmt, "print_count");
            // Only one step is taken, which matches LIMIT 1; the column lookups above run even
            // when no row exists.
            final Transaction _result;
            if (_stmt.step()) {
                _result = new Transaction();
                if (_stmt.isNull(_columnIndexOfId)) {
                    _result.key = null;
                } else {
                    _result.key = _stmt.getText(_columnIndexOfId);
                }
                // The receipt number is stored in name and the status text in status; the field
                // names in Transaction differ from the columns from here on, so each assignment
                // has to be read pair by pair.
                if (_stmt.isNull(_columnIndexOfReceiptNo)) {
                    _result.name = null;
                } else {
                    _result.name = _stmt.getText(_columnIndexOfReceiptNo);
                }
                if (_stmt.isNull(_columnIndexOfStatus)) {
                    _result.status = null;
                } else {
                    _result.status = _stmt.getText(_columnIndexOfStatus);
                }
                // sold_at, the ordering column, lands in createdAt, whereas the table's own
                // created_at is stored further down in amount.
                _result.createdAt = _stmt.getLong(_columnIndexOfSoldAt);
                // The cashier id, username and display name go into note, location and owner
                // respectively.
                if (_stmt.isNull(_columnIndexOfCashierId)) {
                    _result.note = null;
                } else {
                    _result.note = _stmt.getText(_columnIndexOfCashierId);
                }
                if (_stmt.isNull(_columnIndexOfCashierUsername)) {
                    _result.location = null;
                } else {
                    _result.location = _stmt.getText(_columnIndexOfCashierUsername);
                }
                if (_stmt.isNull(_columnIndexOfCashierName)) {
                    _result.owner = null;
                } else {
                    _result.owner = _stmt.getText(_columnIndexOfCashierName);
                }
                if (_stmt.isNull(_columnIndexOfCustomerId)) {
                    _result.customerId = null;
                } else {
                    _result.customerId = _stmt.getText(_columnIndexOfCustomerId);
                }
                if (_stmt.isNull(_columnIndexOfCustomerName)) {
                    _result.merchantId = null;
                } else {
                    _result.merchantId = _stmt.getText(_columnIndexOfCustomerName);
                }
                if (_stmt.isNull(_columnIndexOfCurrency)) {
                    _result.channel = null;
                } else {
                    _result.channel = _stmt.getText(_columnIndexOfCurrency);
                }
                // The currency's decimal count is narrowed to int into retries; a currency with 2
                // decimals gives retries 2.
                _result.retries = (int) (_stmt.getLong(_columnIndexOfDecimals));
                // Item count, subtotal and the three discount parts plus their total are read as
                // longs into startedAt, updatedAt, finishedAt, settledAt, refundedAmount and
                // voidedAt, in that order.
                _result.startedAt = _stmt.getLong(_columnIndexOfItemCount);
                _result.updatedAt = _stmt.getLong(_columnIndexOfSubtotal);
                _result.finishedAt = _stmt.getLong(_columnIndexOfAutoDiscount);
                _result.settledAt = _stmt.getLong(_columnIndexOfLineDiscount);
                _result.refundedAmount = _stmt.getLong(_columnIndexOfOrderDiscount);
                _result.voidedAt = _stmt.getLong(_columnIndexOfDiscountTotal);
                if (_stmt.isNull(_columnIndexOfDiscountReason)) {
                    _result.receiptId = null;
                } else {
                    _result.receiptId = _stmt.getText(_columnIndexOfDiscountReason);
                }
                if (_stmt.isNull(_columnIndexOfAutoRules)) {
                    _result.payloadJson = null;
                } else {
                    _result.payloadJson = _stmt.getText(_columnIndexOfAutoRules);
                }
                if (_stmt.isNull(_columnIndexOfTaxRate)) {
                    _result.amountText = null;
                } else {
                    // tax_rate is read with getText rather than getLong, so a fractional rate is
                    // not truncated to a whole number.
                    _result.amountText = _stmt.getText(_columnIndexOfTaxRate);
                }
                // tax_amount goes into batchId and the sale total into terminalId.
                _result.batchId = _stmt.getLong(_columnIndexOfTaxAmount);
                _result.terminalId = _stmt.getLong(_columnIndexOfTotal);
                if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
                    _result.sourceUrl = null;
                } else {
                    _result.sourceUrl = _stmt.getText(_columnIndexOfPaymentMethod);
                }
                if (_stmt.isNull(_columnIndexOfPaymentLabel)) {
                    _result.sourceRef = null;
                } else {
                    _result.sourceRef = _stmt.getText(_columnIndexOfPaymentLabel);
                }
                // The tendered amount and the change due are read as longs into clientTimestamp
                // and serverTimestamp; a 2000 tender on a 1750 total gives 2000 and 250.
                _result.clientTimestamp = _stmt.getLong(_columnIndexOfTendered);
                _result.serverTimestamp = _stmt.getLong(_columnIndexOfChangeDue);
                if (_stmt.isNull(_columnIndexOfNote)) {
                    _result.authCode = null;
                } else {
                    _result.authCode = _stmt.getText(_columnIndexOfNote);
                }
                // The sync_state text goes into state, the server id into currency and the sync
                // error text into description.
                if (_stmt.isNull(_columnIndexOfSyncState)) {
                    _result.state = null;
                } else {
                    _result.state = _stmt.getText(_columnIndexOfSyncState);
                }
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _result.currency = null;
                } else {
                    _result.currency = _stmt.getText(_columnIndexOfServerId);
                }
                if (_stmt.isNull(_columnIndexOfSyncError)) {
                    _result.description = null;
                } else {
                    _result.description = _stmt.getText(_columnIndexOfSyncError);
                }
                // synced_at is the only numeric column here that is null-checked, and it goes into
                // a boxed expiresAt so that NULL stays distinct from 0.
                if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                    _result.expiresAt = null;
                } else {
                    _result.expiresAt = _stmt.getLong(_columnIndexOfSyncedAt);
                }
                if (_stmt.isNull(_columnIndexOfStockShortfall)) {
                    _result.failureReason = null;
                } else {
                    _result.failureReason = _stmt.getText(_columnIndexOfStockShortfall);
                }
                if (_stmt.isNull(_columnIndexOfAppVersion)) {
                    _result.memo = null;
                } else {
                    _result.memo = _stmt.getText(_columnIndexOfAppVersion);
                }
                // The row's created_at, updated_at and refunded_total land in amount, fee and tip,
                // and print_count is narrowed to int into attempts.
                _result.amount = _stmt.getLong(_columnIndexOfCreatedAt);
                _result.fee = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.tip = _stmt.getLong(_columnIndexOfRefundedTotal);
                _result.attempts = (int) (_stmt.getLong(_columnIndexOfPrintCount));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Returns rules sorted by priority and then by id, so equal priorities keep a repeatable
     * order; priorities 1/"b", 0/"c" and 1/"a" come back as c, a, b.
     */
    private List<JsonPayload> loadDiscountRules(SQLiteConnection __connection) {
        String _sql = "SELECT * FROM discount_rule ORDER BY priority, id";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfName = StatementColumns.columnIndex(_stmt, "name");
            int _columnIndexOfPriority = StatementColumns.columnIndex(_stmt, "priority");
            int _columnIndexOfJson = StatementColumns.columnIndex(_stmt, "json");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<JsonPayload> _result = new ArrayList<JsonPayload>();
            while (_stmt.step()) {
                final JsonPayload _item;
                _item = new JsonPayload();
                if (_stmt.isNull(_columnIndexOfId)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfId);
                }
                if (_stmt.isNull(_columnIndexOfName)) {
                    _item.label = null;
                } else {
                    _item.label = _stmt.getText(_columnIndexOfName);
                }
                // The priority number is narrowed to int and stored in version; the rule body
                // stays as raw JSON text for the caller to parse.
                _item.version = (int) (_stmt.getLong(_columnIndexOfPriority));
                if (_stmt.isNull(_columnIndexOfJson)) {
                    _item.json = null;
                } else {
                    _item.json = _stmt.getText(_columnIndexOfJson);
                }
                _item.timestamp = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Counts all held_sale rows with no filter, which is the same table that kind 22 lists in
     * full.
     */
    private Integer countJsonRecords(SQLiteConnection __connection) {
        String _sql = "SELECT COUNT(*) FROM held_sale";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Reads the single store_config row with id 1 and returns null when that row does not exist;
     * no other id is ever read.
     */
    private Settings loadStoreConfig(SQLiteConnection __connection) {
        String _sql = "SELECT * FROM store_config WHERE id = 1";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfName = StatementColumns.columnIndex(_stmt, "name");
            int _columnIndexOfAddress = StatementColumns.columnIndex(_stmt, "address");
            int _columnIndexOfPhone = StatementColumns.columnIndex(_stmt, "phone");
            int _columnIndexOfEmail = StatementColumns.columnIndex(_stmt, "email");
            int _columnIndexOfTaxId = StatementColumns.columnIndex(_stmt, "tax_id");
            int _columnIndexOfCurrencySymbol = StatementColumns.columnIndex(_stmt, "currency_symbol");
            int _columnIndexOfCurrencyCode = StatementColumns.columnIndex(_stmt, "currency_code");
            int _columnIndexOfCurrencyDecimals = StatementColumns.columnIndex(_stmt, "currency_decimals");
            int _columnIndexOfVatRate = StatementColumns.columnIndex(_stmt, "vat_rate");
            int _columnIndexOfTimezone = StatementColumns.columnIndex(_stmt, "timezone");
            int _columnIndexOfStockEnabled = StatementColumns.columnIndex(_stmt, "stock_enabled");
            int _columnIndexOfPaymentBeforeOrder = StatementColumns.columnIndex(_stmt, "payment_before_order");
            int _columnIndexOfAllowReprint = StatementColumns.columnIndex(_stmt, "allow_reprint");
            int _columnIndexOfReceiptHeader = StatementColumns.columnIndex(_stmt, "receipt_header");
            int _columnIndexOfReceiptFooter = StatementColumns.columnIndex(_stmt, "receipt_footer");
            int _columnIndexOfBackendStoreId = StatementColumns.columnIndex(_stmt, "backend_store_id");
            int _columnIndexOfServerUpdatedAt = StatementColumns.columnIndex(_stmt, "server_updated_at");
            int _columnIndexOfLoyaltyEnabled = StatementColumns.columnIndex(_stmt, "loyalty_enabled");
            int _columnIndexOfLastBootstrapAt = StatementColumns.columnIndex(_stmt, "last_bootstrap_at");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            final Settings _result;
            if (_stmt.step()) {
                _result = new Settings();
                // id goes into version, so it is 1 whenever a Settings object is returned.
                _result.version = (int) (_stmt.getLong(_columnIndexOfId));
                if (_stmt.isNull(_columnIndexOfName)) {
                    _result.label = null;
                } else {
                    _result.label = _stmt.getText(_columnIndexOfName);
                }
                // The address, phone, email and tax id text go into host, path, apiKey and
                // endpoint, and the currency symbol and currency code go into locale and username.
                if (_stmt.isNull(_columnIndexOfAddress)) {
                    _result.host = null;
                } else {
                    _result.host = _stmt.getText(_columnIndexOfAddress);
                }
                if (_stmt.isNull(_columnIndexOfPhone)) {
                    _result.path = null;
                } else {
                    _result.path = _stmt.getText(_columnIndexOfPhone);
                }
                if (_stmt.isNull(_columnIndexOfEmail)) {
                    _result.apiKey = null;
                } else {
                    _result.apiKey = _stmt.getText(_columnIndexOfEmail);
                }
                if (_stmt.isNull(_columnIndexOfTaxId)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = _stmt.getText(_columnIndexOfTaxId);
                }
                if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
                    _result.locale = null;
                } else {
                    _result.locale = _stmt.getText(_columnIndexOfCurrencySymbol);
                }
                if (_stmt.isNull(_columnIndexOfCurrencyCode)) {
                    _result.username = null;
                } else {
                    _result.username = _stmt.getText(_columnIndexOfCurrencyCode);
                }
                // currency_decimals is narrowed to int into level, and the VAT rate is kept as
                // text in limit, so a fractional rate survives unchanged.
                _result.level = (int) (_stmt.getLong(_columnIndexOfCurrencyDecimals));
                if (_stmt.isNull(_columnIndexOfVatRate)) {
                    _result.limit = null;
                } else {
                    _result.limit = _stmt.getText(_columnIndexOfVatRate);
                }
                if (_stmt.isNull(_columnIndexOfTimezone)) {
                    _result.timezone = null;
                } else {
                    _result.timezone = _stmt.getText(_columnIndexOfTimezone);
                }
                // Each of the four flag columns becomes a boolean by testing for nonzero:
                // stock_enabled sets enabled, payment_before_order sets verbose, allow_reprint
                // sets secure and loyalty_enabled sets autoSync.
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfStockEnabled));
                _result.enabled = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfPaymentBeforeOrder));
                _result.verbose = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = (int) (_stmt.getLong(_columnIndexOfAllowReprint));
                _result.secure = _tmp_2 != 0;
                // The receipt header and footer text go into proxy and cert, and the backend store
                // id into pin.
                if (_stmt.isNull(_columnIndexOfReceiptHeader)) {
                    _result.proxy = null;
                } else {
                    _result.proxy = _stmt.getText(_columnIndexOfReceiptHeader);
                }
                if (_stmt.isNull(_columnIndexOfReceiptFooter)) {
                    _result.cert = null;
                } else {
                    _result.cert = _stmt.getText(_columnIndexOfReceiptFooter);
                }
                if (_stmt.isNull(_columnIndexOfBackendStoreId)) {
                    _result.pin = null;
                } else {
                    _result.pin = _stmt.getText(_columnIndexOfBackendStoreId);
                }
                // server_updated_at, last_bootstrap_at and updated_at are copied as raw longs into
                // timeoutMs, retryDelay and maxSize.
                _result.timeoutMs = _stmt.getLong(_columnIndexOfServerUpdatedAt);
                final int _tmp_3;
                _tmp_3 = (int) (_stmt.getLong(_columnIndexOfLoyaltyEnabled));
                _result.autoSync = _tmp_3 != 0;
                _result.retryDelay = _stmt.getLong(_columnIndexOfLastBootstrapAt);
                _result.maxSize = _stmt.getLong(_columnIndexOfUpdatedAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public final Object execute(Object connection) {
        // Throws ClassCastException if the caller passes anything other than a SQLiteConnection.
        SQLiteConnection __connection = (SQLiteConnection) connection;
        // The runtime type of the result depends on kind. Lists come back for 0, 2, 3, 4, 6, 7, 8,
        // 11, 12, 13, 17, 18, 19, 21, 22, 24 and 26. Integer counts come back for 1, 5, 9, 10, 14,
        // 15, 20 and 27. Kinds 16 and 23 return null, 25 returns a Transaction or null, and 28 and
        // the default return Settings or null.
        switch (kind) {
            case 0: {
        // Returns every app_setting row with no ORDER BY, so list order is whatever SQLite
        // produces; the key goes into title, the value into body and updated_at into timestamp.
        String _sql = "SELECT * FROM app_setting";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfKey = StatementColumns.columnIndex(_stmt, "key");
            int _columnIndexOfValue = StatementColumns.columnIndex(_stmt, "value");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<StampedText> _result = new ArrayList<StampedText>();
            while (_stmt.step()) {
                final StampedText _item;
                _item = new StampedText();
                _item.title = "";
                if (_stmt.isNull(_columnIndexOfKey)) {
                    _item.title = null;
                } else {
                    _item.title = _stmt.getText(_columnIndexOfKey);
                }
                if (_stmt.isNull(_columnIndexOfValue)) {
                    _item.body = null;
                } else {
                    _item.body = _stmt.getText(_columnIndexOfValue);
                }
                _item.timestamp = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 1: {
        // Counts audit rows in the four listed states; kind 2 uses the same filter, so this count
        // can exceed the 200 rows that kind 2 returns at a time.
        String _sql = "SELECT COUNT(*) FROM audit_log WHERE sync_state IN ('LOCAL_ONLY', 'PENDING', 'SYNCING', 'FAILED')";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 2: {
        // Lists the oldest qualifying audit rows first, using id to break ties on created_at, so
        // repeated calls return the same prefix until those rows change state.
        String _sql = "SELECT * FROM audit_log WHERE sync_state IN ('LOCAL_ONLY', 'PENDING', 'SYNCING', 'FAILED') ORDER BY created_at, id LIMIT ?";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _argIndex = 1;
            // SQLite parameters are numbered from 1, so this binds 200 to the only placeholder,
            // the LIMIT; with 350 qualifying rows, a call returns the oldest 200.
            _stmt.bindLong(_argIndex, 200L);
            int _columnIndexOfId = StatementColumns.columnIndex(_stmt, "id");
            int _columnIndexOfCreatedAt = StatementColumns.columnIndex(_stmt, "created_at");
            int _columnIndexOfUserId = StatementColumns.columnIndex(_stmt, "user_id");
            int _columnIndexOfUserName = StatementColumns.columnIndex(_stmt, "user_name");
            int _columnIndexOfAction = StatementColumns.columnIndex(_stmt, "action");
            int _columnIndexOfEntityType = StatementColumns.columnIndex(_stmt, "entity_type");
            int _columnIndexOfEntityId = StatementColumns.columnIndex(_stmt, "entity_id");
            int _columnIndexOfDetails = StatementColumns.columnIndex(_stmt, "details");
            int _columnIndexOfSyncState = StatementColumns.columnIndex(_stmt, "sync_state");
            List<SyncRecord> _result = new ArrayList<SyncRecord>();
            while (_stmt.step()) {
                final SyncRecord _item;
                _item = new SyncRecord();
                if (_stmt.isNull(_columnIndexOfId)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfId);
                }
                // created_at is stored in revision, and the next columns map user_id to remoteId,
                // user_name to label, action to note, entity_type to source, entity_id to target,
                // details to owner and sync_state to status.
                _item.revision = _stmt.getLong(_columnIndexOfCreatedAt);
                if (_stmt.isNull(_columnIndexOfUserId)) {
                    _item.remoteId = null;
                } else {
                    _item.remoteId = _stmt.getText(_columnIndexOfUserId);
                }
                if (_stmt.isNull(_columnIndexOfUserName)) {
                    _item.label = null;
                } else {
                    _item.label = _stmt.getText(_columnIndexOfUserName);
                }
                if (_stmt.isNull(_columnIndexOfAction)) {
                    _item.note = null;
                } else {
                    _item.note = _stmt.getText(_columnIndexOfAction);
                }
                if (_stmt.isNull(_columnIndexOfEntityType)) {
                    _item.source = null;
                } else {
                    _item.source = _stmt.getText(_columnIndexOfEntityType);
                }
                if (_stmt.isNull(_columnIndexOfEntityId)) {
                    _item.target = null;
                } else {
                    _item.target = _stmt.getText(_columnIndexOfEntityId);
                }
                if (_stmt.isNull(_columnIndexOfDetails)) {
                    _item.owner = null;
                } else {
                    _item.owner = _stmt.getText(_columnIndexOfDetails);
                }
                if (_stmt.isNull(_columnIndexOfSyncState)) {
                    _item.status = null;
                } else {
                    _item.status = _stmt.getText(_columnIndexOfSyncState);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 3: {
        // Produces one pair per audit user, skipping rows without a user_id, with the largest
        // user_name seen for that id as the label, sorted by label.
        String _sql = "SELECT user_id AS code, MAX(user_name) AS label FROM audit_log WHERE user_id IS NOT NULL GROUP BY user_id ORDER BY label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<StringPair> _result = new ArrayList<StringPair>();
            while (_stmt.step()) {
                final StringPair _item;
                _item = new StringPair();
                if (_stmt.isNull(0)) {
                    _item.first = null;
                } else {
                    _item.first = _stmt.getText(0);
                }
                if (_stmt.isNull(1)) {
                    _item.second = null;
                } else {
                    _item.second = _stmt.getText(1);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 4: {
        // Lists names of brands not marked deleted, sorted with SQLite's default BINARY collation,
        // so "Zeta" sorts before "alpha" because uppercase letters compare lower.
        String _sql = "SELECT name FROM brand WHERE deleted = 0 ORDER BY name";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
                final String _item;
                if (_stmt.isNull(0)) {
                    _item = null;
                } else {
                    _item = _stmt.getText(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 5: {
        // Counts products whose deleted flag is 0; rows with any other value, including NULL, are
        // left out.
        String _sql = "SELECT COUNT(*) FROM product WHERE deleted = 0";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 6: {
        // Collects server ids of non-deleted products with no ORDER BY or DISTINCT, so the order
        // is unspecified and a server id shared by two rows appears twice.
        String _sql = "SELECT server_id FROM product WHERE server_id IS NOT NULL AND deleted = 0";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
                final String _item;
                if (_stmt.isNull(0)) {
                    _item = null;
                } else {
                    _item = _stmt.getText(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 7: {
        // Lists each category once, alphabetically, drawn only from active non-deleted products;
        // category != '' drops empty strings and also NULL categories, since a comparison with
        // NULL is not true.
        String _sql = "SELECT DISTINCT category FROM product WHERE deleted = 0 AND status = 'active' AND category != '' ORDER BY category";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
                final String _item;
                if (_stmt.isNull(0)) {
                    _item = null;
                } else {
                    _item = _stmt.getText(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 8: {
        // Maps category rows into StoredList as name into path, server_id into name, subcategories
        // text into items, origin into location, deleted into enabled and updated_at into count.
        // Because the query keeps only rows with deleted = 0, enabled is false for every returned
        // item.
        String _sql = "SELECT * FROM category WHERE deleted = 0 ORDER BY name";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfName = StatementColumns.columnIndex(_stmt, "name");
            int _columnIndexOfServerId = StatementColumns.columnIndex(_stmt, "server_id");
            int _columnIndexOfSubcategories = StatementColumns.columnIndex(_stmt, "subcategories");
            int _columnIndexOfOrigin = StatementColumns.columnIndex(_stmt, "origin");
            int _columnIndexOfDeleted = StatementColumns.columnIndex(_stmt, "deleted");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<StoredList> _result = new ArrayList<StoredList>();
            while (_stmt.step()) {
                final StoredList _item;
                _item = new StoredList();
                if (_stmt.isNull(_columnIndexOfName)) {
                    _item.path = null;
                } else {
                    _item.path = _stmt.getText(_columnIndexOfName);
                }
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _item.name = null;
                } else {
                    _item.name = _stmt.getText(_columnIndexOfServerId);
                }
                if (_stmt.isNull(_columnIndexOfSubcategories)) {
                    _item.items = null;
                } else {
                    _item.items = _stmt.getText(_columnIndexOfSubcategories);
                }
                if (_stmt.isNull(_columnIndexOfOrigin)) {
                    _item.location = null;
                } else {
                    _item.location = _stmt.getText(_columnIndexOfOrigin);
                }
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfDeleted));
                _item.enabled = _tmp != 0;
                _item.count = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 9: {
        // Counts non-deleted products whose origin is 'LOCAL' and that have no server_id; a LOCAL
        // product that has a server_id is not counted.
        String _sql = "SELECT COUNT(*) FROM product WHERE origin = 'LOCAL' AND server_id IS NULL AND deleted = 0";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 10: {
        // Counts every customer row with no filter.
        String _sql = "SELECT COUNT(*) FROM customer";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 11: {
        // Lists all payment methods, enabled or not, by sort_order and then label; tendered goes
        // into pinned, enabled into visible, sort_order into priority, source into location and
        // updated_at into updatedAt.
        String _sql = "SELECT * FROM payment_method ORDER BY sort_order, label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfCode = StatementColumns.columnIndex(_stmt, "code");
            int _columnIndexOfLabel = StatementColumns.columnIndex(_stmt, "label");
            int _columnIndexOfTendered = StatementColumns.columnIndex(_stmt, "tendered");
            int _columnIndexOfEnabled = StatementColumns.columnIndex(_stmt, "enabled");
            int _columnIndexOfSortOrder = StatementColumns.columnIndex(_stmt, "sort_order");
            int _columnIndexOfSource = StatementColumns.columnIndex(_stmt, "source");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<LocalItem> _result = new ArrayList<LocalItem>();
            while (_stmt.step()) {
                final LocalItem _item;
                _item = new LocalItem();
                if (_stmt.isNull(_columnIndexOfCode)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfCode);
                }
                if (_stmt.isNull(_columnIndexOfLabel)) {
                    _item.name = null;
                } else {
                    _item.name = _stmt.getText(_columnIndexOfLabel);
                }
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfTendered));
                _item.pinned = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfEnabled));
                _item.visible = _tmp_1 != 0;
                _item.priority = (int) (_stmt.getLong(_columnIndexOfSortOrder));
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _item.location = null;
                } else {
                    _item.location = _stmt.getText(_columnIndexOfSource);
                }
                _item.updatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 12: {
        // Runs the same query and mapping as kind 11, so kinds 11 and 12 give identical lists.
        String _sql = "SELECT * FROM payment_method ORDER BY sort_order, label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfCode = StatementColumns.columnIndex(_stmt, "code");
            int _columnIndexOfLabel = StatementColumns.columnIndex(_stmt, "label");
            int _columnIndexOfTendered = StatementColumns.columnIndex(_stmt, "tendered");
            int _columnIndexOfEnabled = StatementColumns.columnIndex(_stmt, "enabled");
            int _columnIndexOfSortOrder = StatementColumns.columnIndex(_stmt, "sort_order");
            int _columnIndexOfSource = StatementColumns.columnIndex(_stmt, "source");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<LocalItem> _result = new ArrayList<LocalItem>();
            while (_stmt.step()) {
                final LocalItem _item;
                _item = new LocalItem();
                if (_stmt.isNull(_columnIndexOfCode)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfCode);
                }
                if (_stmt.isNull(_columnIndexOfLabel)) {
                    _item.name = null;
                } else {
                    _item.name = _stmt.getText(_columnIndexOfLabel);
                }
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfTendered));
                _item.pinned = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfEnabled));
                _item.visible = _tmp_1 != 0;
                _item.priority = (int) (_stmt.getLong(_columnIndexOfSortOrder));
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _item.location = null;
                } else {
                    _item.location = _stmt.getText(_columnIndexOfSource);
                }
                _item.updatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 13:
                // Unlike kinds 11 and 12, this branch returns only rows whose enabled column
                // equals 1.
                return loadEnabledPaymentMethods(__connection);
            case 14: {
        String _sql = "SELECT COUNT(*) FROM payment_method";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            // The result is a primitive int that defaults to 0 when no row is produced, so the
            // boxed value handed back is never null, unlike the other counts, which pass through
            // an Integer that can be null.
            final int _result;
            if (_stmt.step()) {
                final int _tmp;
                _tmp = (int) (_stmt.getLong(0));
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 15: {
        // Counts active variants of active, non-deleted products whose stock on hand, server_qty
        // plus pending_delta, is at or below threshold. For example, qty 5 with delta -3 gives 2,
        // which is counted when threshold is 2. A variant with no stock_level row, or with a NULL
        // in either part, counts as 0 because of the LEFT JOIN and COALESCE. A NULL threshold
        // makes the comparison not true, so that variant is skipped.
        String _sql = "SELECT COUNT(*) FROM product_variant v JOIN product p ON p.id = v.product_id LEFT JOIN stock_level st ON st.variant_id = v.id WHERE p.deleted = 0 AND v.active = 1 AND p.status = 'active' AND COALESCE(st.server_qty + st.pending_delta, 0) <= v.threshold";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
            }
            case 16:
                // Deletes old report cache rows and returns null.
                return trimReportCache(__connection);
            case 17:
                return loadVariantStock(__connection);
            case 18:
                return loadRoles(__connection);
            case 19:
                return loadRoleRows(__connection);
            case 20:
                return countUnsyncedSales(__connection);
            case 21:
                return loadPaymentMethodOptions(__connection);
            case 22:
                return loadJsonRecords(__connection);
            case 23: {
        // Deletes every discount rule; a single step executes the DELETE, and the number of rows
        // removed is not reported to the caller.
        String _sql = "DELETE FROM discount_rule";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
            }
            case 24:
                return loadCashierOptions(__connection);
            case 25:
                return loadLatestSale(__connection);
            case 26:
                return loadDiscountRules(__connection);
            case 27:
                return countJsonRecords(__connection);
            case 28:
                return loadStoreConfig(__connection);
            default:
                // Any kind without its own case, such as -1 or 29, loads the store configuration
                // exactly as kind 28 does.
                return loadStoreConfig(__connection);
        }
    }

    private List<ProductVariantOption> loadVariantStock(SQLiteConnection __connection) {
        // Lists active variants of active, non-deleted products using the same join and stock
        // formula as kind 15, but without the threshold filter. The label is "Product (Variant)"
        // only when the variant name is non-empty and differs from the product name, so
        // "Tea"/"Large" gives "Tea (Large)" while "Tea"/"Tea" gives "Tea". A NULL variant name
        // makes the CASE test not true and falls back to the product name. count, discount and tax
        // are constant 0, threshold is returned as extra, and the rows are sorted by lowest stock
        // first, then by label.
        String _sql = "SELECT v.id AS code, CASE WHEN v.name != '' AND v.name != p.name THEN p.name || ' (' || v.name || ')' ELSE p.name END AS label, 0 AS count, COALESCE(st.server_qty + st.pending_delta, 0) AS qty, v.price AS amount, 0 AS discount, 0 AS tax, v.threshold AS extra FROM product_variant v JOIN product p ON p.id = v.product_id LEFT JOIN stock_level st ON st.variant_id = v.id WHERE p.deleted = 0 AND v.active = 1 AND p.status = 'active' ORDER BY qty, label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
            while (_stmt.step()) {
                final ProductVariantOption _item;
                _item = new ProductVariantOption();
                // Columns are read by position in the order of the SELECT list: code, label,
                // count, qty, amount, discount, tax, extra. Adding or reordering columns in the
                // SQL requires shifting these indices to match.
                if (_stmt.isNull(0)) {
                    _item.code = null;
                } else {
                    _item.code = _stmt.getText(0);
                }
                if (_stmt.isNull(1)) {
                    _item.label = null;
                } else {
                    _item.label = _stmt.getText(1);
                }
                _item.count = _stmt.getLong(2);
                _item.qty = _stmt.getLong(3);
                // The variant price is copied as a long, the same unit it has in the table.
                _item.amount = _stmt.getLong(4);
                _item.discount = _stmt.getLong(5);
                _item.tax = _stmt.getLong(6);
                _item.extra = _stmt.getLong(7);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Serves kind 13 and applies the same field mapping as kinds 11 and 12; since only rows with
     * enabled = 1 are selected, visible is true for every returned item.
     */
    private List<LocalItem> loadEnabledPaymentMethods(SQLiteConnection __connection) {
        String _sql = "SELECT * FROM payment_method WHERE enabled = 1 ORDER BY sort_order, label";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _columnIndexOfCode = StatementColumns.columnIndex(_stmt, "code");
            int _columnIndexOfLabel = StatementColumns.columnIndex(_stmt, "label");
            int _columnIndexOfTendered = StatementColumns.columnIndex(_stmt, "tendered");
            int _columnIndexOfEnabled = StatementColumns.columnIndex(_stmt, "enabled");
            int _columnIndexOfSortOrder = StatementColumns.columnIndex(_stmt, "sort_order");
            int _columnIndexOfSource = StatementColumns.columnIndex(_stmt, "source");
            int _columnIndexOfUpdatedAt = StatementColumns.columnIndex(_stmt, "updated_at");
            List<LocalItem> _result = new ArrayList<LocalItem>();
            while (_stmt.step()) {
                final LocalItem _item;
                _item = new LocalItem();
                if (_stmt.isNull(_columnIndexOfCode)) {
                    _item.key = null;
                } else {
                    _item.key = _stmt.getText(_columnIndexOfCode);
                }
                if (_stmt.isNull(_columnIndexOfLabel)) {
                    _item.name = null;
                } else {
                    _item.name = _stmt.getText(_columnIndexOfLabel);
                }
                final int _tmp;
                _tmp = (int) (_stmt.getLong(_columnIndexOfTendered));
                _item.pinned = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = (int) (_stmt.getLong(_columnIndexOfEnabled));
                _item.visible = _tmp_1 != 0;
                _item.priority = (int) (_stmt.getLong(_columnIndexOfSortOrder));
                if (_stmt.isNull(_columnIndexOfSource)) {
                    _item.location = null;
                } else {
                    _item.location = _stmt.getText(_columnIndexOfSource);
                }
                _item.updatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private Object trimReportCache(SQLiteConnection __connection) {
        // Keeps the rows whose key is among the 20 with the newest fetched_at and deletes all
        // others. With 25 rows, the 5 oldest go; with 12 rows, nothing is deleted. If any kept key
        // were NULL, NOT IN would never be true and no row would be deleted.
        String _sql = "DELETE FROM report_cache WHERE `key` NOT IN (SELECT `key` FROM report_cache ORDER BY fetched_at DESC LIMIT ?)";
        SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _argIndex = 1;
            // Binds the retention count of 20 to the subquery's LIMIT placeholder, which is
            // parameter 1.
            _stmt.bindLong(_argIndex, 20L);
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

}
