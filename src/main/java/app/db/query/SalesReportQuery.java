/*
 * Runs one of sixteen fixed SQLite report queries over sales, sale lines, payments and refunds,
 * picked by an integer kind. The constructor fixes a time window and two optional filters, a
 * cashier id and a sale payment method, and every query reuses them. execute casts the connection,
 * prepares that kind's SQL, binds the window and filters, steps the rows and maps them. The result
 * is a single row object, a totals object, a list, a boxed Long or null, depending on the kind.
 * Each statement is closed in a finally block, so it is released even when binding or reading
 * throws.
 */
package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.util3.ProductVariantOption;
import app.util3.SalesTotals;
import dbutil.CursorUtil;
import model.TransferTask;
import model.Transaction;
import work.ConnectionWork;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only final values set in the constructor, so an instance always runs the same query with
 * the same arguments and can be passed to execute more than once. It uses no state between calls
 * except these fields.
 */
public final class SalesReportQuery implements ConnectionWork {
  /**
   * Chooses the switch branch in execute. Values 0 to 15 each have their own SQL; any other value,
   * negative ones included, runs the refunds-by-reason query in the default branch.
   */
  public final int queryKind;

  /**
   * Inclusive lower bound of the window. Every query tests it with >= against sold_at for sales or
   * created_at for refunds. The day and hour queries divide these columns by 1000 before treating
   * them as Unix seconds, so the window is in epoch milliseconds.
   */
  public final long fromTime;

  /**
   * Exclusive upper bound, tested with <. Two windows that share an edge never count a row twice:
   * a row stamped exactly at toTime falls only in the next window.
   */
  public final long toTime;

  /**
   * Optional cashier filter matched against sale.cashier_id. Null turns the filter off, because
   * each query guards it with "? IS NULL OR ...". For refunds the filter goes through the joined
   * sale, not through a column on the refund.
   */
  public final String cashierId;

  /**
   * Optional filter on sale.payment_method, the method stored on the sale row. It is not the
   * method on individual payment rows or refunds. Null turns it off in the same way as cashierId.
   */
  public final String paymentMethod;

  /**
   * The parameter order (window, cashier, method, kind) differs from the field order, so callers
   * must pass the kind last. Nothing is checked here: a window with fromTime >= toTime makes every
   * range test fail, so list kinds return empty lists and aggregate kinds return zero totals.
   */
  public SalesReportQuery(final long fromTime, final long toTime, final String cashierId,
      final String paymentMethod, final int queryKind) {
    this.queryKind = queryKind;
    this.fromTime = fromTime;
    this.toTime = toTime;
    this.cashierId = cashierId;
    this.paymentMethod = paymentMethod;
  }

  /**
   * Takes the connection as Object to fit ConnectionWork and casts it on entry, so any
   * non-SQLiteConnection argument fails with ClassCastException before any SQL runs. The caller
   * must cast the returned Object to the type produced by the chosen kind.
   */
  @Override
  public final Object execute(final Object _connectionObject) {
    final SQLiteConnection _connection = (SQLiteConnection) _connectionObject;
    // Each branch prepares its own statement and returns from inside its try, so nothing falls
    // through between cases. The return types differ by kind: 0 gives a ProductVariantOption or
    // null, 1 gives SalesTotals or null, 4 gives List<Transaction>, 8 gives List<TransferTask>, 15
    // gives Long, and every other kind gives List<ProductVariantOption>.
    switch (queryKind) {
      case 0: {
        // Totals every refund created in the window whose sale passes the filters. There is no
        // status test on the sale here, unlike the sale queries. The COALESCE wrappers turn the
        // NULL sums of an empty match into 0. Example: two matching refunds with totals 300 and
        // 200 and item counts 1 and 2 give count 2, qty 3, amount 500. The constant code 'refunds'
        // and empty label let the row share ProductVariantOption with the grouped reports.
        final String _sql = "SELECT 'refunds' AS code, '' AS label, COUNT(*) AS count, COALESCE(SUM(r.item_count), 0) AS qty, COALESCE(SUM(r.total), 0) AS amount, COALESCE(SUM(r.discount_reversed), 0) AS discount, COALESCE(SUM(r.tax_reversed), 0) AS tax, 0 AS extra FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?)";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          // SQLite numbers anonymous "?" placeholders left to right from 1, so each bind index
          // must follow the textual order of the SQL. Every filter uses two placeholders, "? IS
          // NULL" and "col = ?", and the same value is bound to both. With cashierId "c1", 'c1' IS
          // NULL is false and the row must have cashier_id = 'c1'. With null, the first test is
          // true and the filter passes every row.
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          // Both placeholders of a pair must receive the same value. Binding null to only the
          // first would turn the filter off while still comparing against the second value, and
          // binding only the second would leave the IS NULL test seeing whatever the first held.
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          // The payment-method pair works like the cashier pair, but against the sale's
          // payment_method column.
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final ProductVariantOption _result;
          // An aggregate query with no GROUP BY yields one row even when nothing matches. Here
          // that row carries count 0 and zero sums, so the null branch is reached only if step
          // reports no row at all.
          if (_stmt.step()) {
            _result = new ProductVariantOption();
            // The code and label columns are read as text with a null check. The numeric columns
            // below are read with getLong directly, and the COALESCE wrappers in this query keep
            // them from being NULL.
            if (_stmt.isNull(0)) {
              _result.code = null;
            } else {
              _result.code = _stmt.getText(0);
            }
            if (_stmt.isNull(1)) {
              _result.label = null;
            } else {
              _result.label = _stmt.getText(1);
            }
            _result.count = _stmt.getLong(2);
            _result.qty = _stmt.getLong(3);
            _result.amount = _stmt.getLong(4);
            _result.discount = _stmt.getLong(5);
            _result.tax = _stmt.getLong(6);
            _result.extra = _stmt.getLong(7);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally releases the prepared statement on every path: a normal return, a
          // bind failure, or an exception while reading a column.
          _stmt.close();
        }
      }
      case 1: {
        // Summarises completed sales sold in the window, applying the same two filters. Every sum
        // is wrapped in COALESCE, so an empty window yields a row of zeros, including firstSale
        // and lastSale, rather than NULLs.
        final String _sql = "SELECT COUNT(*) AS transactions, COALESCE(SUM(s.subtotal), 0) AS gross, COALESCE(SUM(s.discount_total), 0) AS discounts, COALESCE(SUM(s.tax_amount), 0) AS tax, COALESCE(SUM(s.total), 0) AS total, COALESCE(SUM(s.item_count), 0) AS items, COALESCE(SUM(CASE WHEN s.sync_state != 'SYNCED' THEN 1 ELSE 0 END), 0) AS unsynced, COALESCE(MIN(s.sold_at), 0) AS firstSale, COALESCE(MAX(s.sold_at), 0) AS lastSale FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?)";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final SalesTotals _result;
          // As in kind 0, the aggregate always yields one row, so the result is normally a
          // SalesTotals with zeros rather than null when no sale matches.
          if (_stmt.step()) {
            _result = new SalesTotals();
            _result.transactions = _stmt.getLong(0);
            _result.gross = _stmt.getLong(1);
            _result.discounts = _stmt.getLong(2);
            _result.tax = _stmt.getLong(3);
            _result.total = _stmt.getLong(4);
            _result.items = _stmt.getLong(5);
            // unsynced counts the sales whose sync_state differs from 'SYNCED'. A NULL sync_state
            // makes the != test NULL, so the CASE takes its ELSE branch and that sale is not
            // counted.
            _result.unsynced = _stmt.getLong(6);
            // firstSale and lastSale are the MIN and MAX sold_at in the window. Both are 0 when
            // nothing matches, and a caller has to tell that apart from a real timestamp.
            _result.firstSale = _stmt.getLong(7);
            _result.lastSale = _stmt.getLong(8);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 2: {
        // Groups payment rows of completed sales by the method on the payment row. The label comes
        // from the first non-NULL of three sources: the payment_method table's label for that
        // code, then the largest payment_label among the grouped sales, then the code itself.
        // count counts distinct sales, so a sale with two cash payments counts once under cash,
        // while a sale split between cash and card counts once under each. The payment-method
        // filter tests the sale's own method, so when it is set, the other-method payments of the
        // matching sales still form groups of their own.
        final String _sql = "SELECT p.method AS code, COALESCE((SELECT m.label FROM payment_method m WHERE m.code = p.method), MAX(s.payment_label), p.method) AS label, COUNT(DISTINCT s.id) AS count, 0 AS qty, SUM(p.amount) AS amount, 0 AS discount, 0 AS tax, COALESCE((SELECT SUM(r.total) FROM refund r JOIN sale s2 ON s2.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND s2.payment_method = p.method AND (? IS NULL OR s2.cashier_id = ?)), 0) AS extra FROM payment p JOIN sale s ON s.id = p.sale_id WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY p.method ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          // Placeholders 1 to 4 belong to the refund subquery in the SELECT list, because it comes
          // before the outer WHERE in the text. That subquery filters by window and cashier only.
          // It matches refunds through their sale's payment_method equal to the group's method, so
          // it has no payment-method pair.
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          // Placeholders 5 to 10 are the outer WHERE: the window again, then the cashier pair,
          // then the payment-method pair. Changing the subquery's placeholders would shift all of
          // these indexes.
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 6;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 7;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 8;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 9;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 10;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          // The list starts empty and stays empty when no row matches. This and the other list
          // kinds never return null.
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            // count comes from COUNT(DISTINCT s.id) because the join yields one row per payment,
            // and a plain COUNT would count a sale once for each payment row.
            _item.count = _stmt.getLong(2);
            _item.qty = _stmt.getLong(3);
            _item.amount = _stmt.getLong(4);
            _item.discount = _stmt.getLong(5);
            _item.tax = _stmt.getLong(6);
            // extra is the refund total for this method in the window, wrapped in COALESCE so that
            // methods without refunds get 0. Rows are ordered by amount descending, so the method
            // that took the most money comes first.
            _item.extra = _stmt.getLong(7);
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 3: {
        // Groups sale lines of completed sales by variant_id. The label is name plus the variant
        // in parentheses when variant_name is non-empty and differs from name; for example "Tee"
        // with variant "Red" gives "Tee (Red)". A NULL variant_name makes the test NULL, so the
        // plain name is used. MAX picks the lexically largest label when lines in one group
        // disagree.
        final String _sql = "SELECT l.variant_id AS code, MAX(CASE WHEN l.variant_name != '' AND l.variant_name != l.name THEN l.name || ' (' || l.variant_name || ')' ELSE l.name END) AS label, COUNT(DISTINCT s.id) AS count, SUM(l.quantity) AS qty, SUM(l.line_total) AS amount, SUM(l.discount) AS discount, 0 AS tax, SUM(l.refunded_qty) AS extra FROM sale_line l JOIN sale s ON s.id = l.sale_id WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY l.variant_id ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            // count is the number of distinct sales containing the variant, not the number of
            // lines. qty sums line quantities, so two lines of 2 and 3 in one sale give count 1
            // and qty 5.
            _item.count = _stmt.getLong(2);
            _item.qty = _stmt.getLong(3);
            _item.amount = _stmt.getLong(4);
            _item.discount = _stmt.getLong(5);
            _item.tax = _stmt.getLong(6);
            // extra sums refunded_qty from the lines themselves rather than from the refund table.
            // So it reflects refunds recorded on lines of sales sold in the window, whenever those
            // refunds happened.
            _item.extra = _stmt.getLong(7);
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 4: {
        // Returns full sale rows for completed sales in the window that carry an automatic
        // discount greater than zero. There is no ORDER BY, so the row order is whatever SQLite
        // produces and callers should not rely on it.
        final String _sql = "SELECT s.* FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) AND s.auto_discount > 0";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          // Column positions are found by name once, before the loop, because "s.*" fixes no
          // column order in the query text. They stay valid for every row of this statement.
          final int _columnIndexOfId = CursorUtil.getColumnIndex(_stmt, "id");
          final int _columnIndexOfReceiptNo = CursorUtil.getColumnIndex(_stmt, "receipt_no");
          final int _columnIndexOfStatus = CursorUtil.getColumnIndex(_stmt, "status");
          final int _columnIndexOfSoldAt = CursorUtil.getColumnIndex(_stmt, "sold_at");
          final int _columnIndexOfCashierId = CursorUtil.getColumnIndex(_stmt, "cashier_id");
          final int _columnIndexOfCashierUsername = CursorUtil.getColumnIndex(_stmt, "cashier_username");
          final int _columnIndexOfCashierName = CursorUtil.getColumnIndex(_stmt, "cashier_name");
          final int _columnIndexOfCustomerId = CursorUtil.getColumnIndex(_stmt, "customer_id");
          final int _columnIndexOfCustomerName = CursorUtil.getColumnIndex(_stmt, "customer_name");
          final int _columnIndexOfCurrencySymbol = CursorUtil.getColumnIndex(_stmt, "currency_symbol");
          final int _columnIndexOfDecimals = CursorUtil.getColumnIndex(_stmt, "decimals");
          final int _columnIndexOfItemCount = CursorUtil.getColumnIndex(_stmt, "item_count");
          final int _columnIndexOfSubtotal = CursorUtil.getColumnIndex(_stmt, "subtotal");
          final int _columnIndexOfAutoDiscount = CursorUtil.getColumnIndex(_stmt, "auto_discount");
          final int _columnIndexOfLineDiscount = CursorUtil.getColumnIndex(_stmt, "line_discount");
          final int _columnIndexOfOrderDiscount = CursorUtil.getColumnIndex(_stmt, "order_discount");
          final int _columnIndexOfDiscountTotal = CursorUtil.getColumnIndex(_stmt, "discount_total");
          final int _columnIndexOfDiscountReason = CursorUtil.getColumnIndex(_stmt, "discount_reason");
          final int _columnIndexOfAutoRules = CursorUtil.getColumnIndex(_stmt, "auto_rules");
          final int _columnIndexOfTaxRate = CursorUtil.getColumnIndex(_stmt, "tax_rate");
          final int _columnIndexOfTaxAmount = CursorUtil.getColumnIndex(_stmt, "tax_amount");
          final int _columnIndexOfTotal = CursorUtil.getColumnIndex(_stmt, "total");
          final int _columnIndexOfPaymentMethod = CursorUtil.getColumnIndex(_stmt, "payment_method");
          final int _columnIndexOfPaymentLabel = CursorUtil.getColumnIndex(_stmt, "payment_label");
          final int _columnIndexOfTendered = CursorUtil.getColumnIndex(_stmt, "tendered");
          final int _columnIndexOfChangeDue = CursorUtil.getColumnIndex(_stmt, "change_due");
          final int _columnIndexOfNote = CursorUtil.getColumnIndex(_stmt, "note");
          final int _columnIndexOfSyncState = CursorUtil.getColumnIndex(_stmt, "sync_state");
          final int _columnIndexOfServerId = CursorUtil.getColumnIndex(_stmt, "server_id");
          final int _columnIndexOfSyncError = CursorUtil.getColumnIndex(_stmt, "sync_error");
          final int _columnIndexOfSyncedAt = CursorUtil.getColumnIndex(_stmt, "synced_at");
          final int _columnIndexOfStockShortfall = CursorUtil.getColumnIndex(_stmt, "stock_shortfall");
          final int _columnIndexOfAppVersion = CursorUtil.getColumnIndex(_stmt, "app_version");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndex(_stmt, "created_at");
          final int _columnIndexOfUpdatedAt = CursorUtil.getColumnIndex(_stmt, "updated_at");
          final int _columnIndexOfRefundedTotal = CursorUtil.getColumnIndex(_stmt, "refunded_total");
          final int _columnIndexOfPrintCount = CursorUtil.getColumnIndex(_stmt, "print_count");
          // Each row becomes a Transaction by copying sale columns into the fields named on each
          // line below. The field names do not match the column names, so the pairing on each line
          // is what tells a maintainer which value lands where.
          final List<Transaction> _result = new ArrayList<Transaction>();
          while (_stmt.step()) {
            final Transaction _item;
            _item = new Transaction();
            // Text columns are null-checked first so that a SQL NULL becomes a Java null rather
            // than being read with getText.
            if (_stmt.isNull(_columnIndexOfId)) {
              _item.key = null;
            } else {
              _item.key = _stmt.getText(_columnIndexOfId);
            }
            if (_stmt.isNull(_columnIndexOfReceiptNo)) {
              _item.name = null;
            } else {
              _item.name = _stmt.getText(_columnIndexOfReceiptNo);
            }
            if (_stmt.isNull(_columnIndexOfStatus)) {
              _item.status = null;
            } else {
              _item.status = _stmt.getText(_columnIndexOfStatus);
            }
            // sold_at is copied into createdAt, not the row's own created_at column, which goes to
            // amount further down.
            _item.createdAt = _stmt.getLong(_columnIndexOfSoldAt);
            if (_stmt.isNull(_columnIndexOfCashierId)) {
              _item.note = null;
            } else {
              _item.note = _stmt.getText(_columnIndexOfCashierId);
            }
            if (_stmt.isNull(_columnIndexOfCashierUsername)) {
              _item.location = null;
            } else {
              _item.location = _stmt.getText(_columnIndexOfCashierUsername);
            }
            if (_stmt.isNull(_columnIndexOfCashierName)) {
              _item.owner = null;
            } else {
              _item.owner = _stmt.getText(_columnIndexOfCashierName);
            }
            if (_stmt.isNull(_columnIndexOfCustomerId)) {
              _item.customerId = null;
            } else {
              _item.customerId = _stmt.getText(_columnIndexOfCustomerId);
            }
            if (_stmt.isNull(_columnIndexOfCustomerName)) {
              _item.merchantId = null;
            } else {
              _item.merchantId = _stmt.getText(_columnIndexOfCustomerName);
            }
            if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
              _item.channel = null;
            } else {
              _item.channel = _stmt.getText(_columnIndexOfCurrencySymbol);
            }
            // decimals is read as a long and narrowed to int. Java's cast keeps only the low 32
            // bits, so values outside the int range would wrap.
            _item.retries = (int) (_stmt.getLong(_columnIndexOfDecimals));
            // These numeric columns (item_count, subtotal, the three discount parts and
            // discount_total) are read with getLong without a null check.
            _item.startedAt = _stmt.getLong(_columnIndexOfItemCount);
            _item.updatedAt = _stmt.getLong(_columnIndexOfSubtotal);
            _item.finishedAt = _stmt.getLong(_columnIndexOfAutoDiscount);
            _item.settledAt = _stmt.getLong(_columnIndexOfLineDiscount);
            _item.refundedAmount = _stmt.getLong(_columnIndexOfOrderDiscount);
            _item.voidedAt = _stmt.getLong(_columnIndexOfDiscountTotal);
            if (_stmt.isNull(_columnIndexOfDiscountReason)) {
              _item.receiptId = null;
            } else {
              _item.receiptId = _stmt.getText(_columnIndexOfDiscountReason);
            }
            if (_stmt.isNull(_columnIndexOfAutoRules)) {
              _item.payloadJson = null;
            } else {
              _item.payloadJson = _stmt.getText(_columnIndexOfAutoRules);
            }
            if (_stmt.isNull(_columnIndexOfTaxRate)) {
              _item.amountText = null;
            } else {
              _item.amountText = _stmt.getText(_columnIndexOfTaxRate);
            }
            // tax_amount and total are read as longs into batchId and terminalId. tax_rate, just
            // above, is read as text into amountText.
            _item.batchId = _stmt.getLong(_columnIndexOfTaxAmount);
            _item.terminalId = _stmt.getLong(_columnIndexOfTotal);
            if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
              _item.sourceUrl = null;
            } else {
              _item.sourceUrl = _stmt.getText(_columnIndexOfPaymentMethod);
            }
            if (_stmt.isNull(_columnIndexOfPaymentLabel)) {
              _item.sourceRef = null;
            } else {
              _item.sourceRef = _stmt.getText(_columnIndexOfPaymentLabel);
            }
            // tendered and change_due are read the same way, into clientTimestamp and
            // serverTimestamp.
            _item.clientTimestamp = _stmt.getLong(_columnIndexOfTendered);
            _item.serverTimestamp = _stmt.getLong(_columnIndexOfChangeDue);
            if (_stmt.isNull(_columnIndexOfNote)) {
              _item.authCode = null;
            } else {
              _item.authCode = _stmt.getText(_columnIndexOfNote);
            }
            if (_stmt.isNull(_columnIndexOfSyncState)) {
              _item.state = null;
            } else {
              _item.state = _stmt.getText(_columnIndexOfSyncState);
            }
            if (_stmt.isNull(_columnIndexOfServerId)) {
              _item.currency = null;
            } else {
              _item.currency = _stmt.getText(_columnIndexOfServerId);
            }
            if (_stmt.isNull(_columnIndexOfSyncError)) {
              _item.description = null;
            } else {
              _item.description = _stmt.getText(_columnIndexOfSyncError);
            }
            // synced_at is the one nullable numeric column in this mapping. It goes into a boxed
            // field so that an unsynced sale can keep null rather than a number.
            if (_stmt.isNull(_columnIndexOfSyncedAt)) {
              _item.expiresAt = null;
            } else {
              _item.expiresAt = _stmt.getLong(_columnIndexOfSyncedAt);
            }
            if (_stmt.isNull(_columnIndexOfStockShortfall)) {
              _item.failureReason = null;
            } else {
              _item.failureReason = _stmt.getText(_columnIndexOfStockShortfall);
            }
            if (_stmt.isNull(_columnIndexOfAppVersion)) {
              _item.memo = null;
            } else {
              _item.memo = _stmt.getText(_columnIndexOfAppVersion);
            }
            // created_at, updated_at and refunded_total are stored in amount, fee and tip,
            // following the same pairing rule as the lines above.
            _item.amount = _stmt.getLong(_columnIndexOfCreatedAt);
            _item.fee = _stmt.getLong(_columnIndexOfUpdatedAt);
            _item.tip = _stmt.getLong(_columnIndexOfRefundedTotal);
            // print_count is narrowed to int with the same truncation as decimals.
            _item.attempts = (int) (_stmt.getLong(_columnIndexOfPrintCount));
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 5: {
        // Groups completed sales by their stored tax_rate and orders the groups by that rate in
        // ascending order. amount and tax both carry the tax sum. extra is the taxable base,
        // subtotal minus discount_total. Example: a sale with subtotal 1000, discount_total 100
        // and tax_amount 90 adds 900 to extra and 90 to amount and tax.
        final String _sql = "SELECT s.tax_rate AS code, s.tax_rate AS label, COUNT(*) AS count, 0 AS qty, SUM(s.tax_amount) AS amount, 0 AS discount, SUM(s.tax_amount) AS tax, SUM(s.subtotal - s.discount_total) AS extra FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY s.tax_rate ORDER BY s.tax_rate";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
      case 6: {
        // Builds one row per local calendar day with sales. The inner query groups completed sales
        // by a 'YYYY-MM-DD' string made from sold_at/1000 in the device's local time, and the
        // outer query adds each day's refund total. Days with refunds but no completed sales
        // produce no row, because rows come only from the inner sale groups. Ordering by the
        // string sorts days in date order, since the format is fixed-width.
        final String _sql = "SELECT d.day AS code, d.day AS label, d.count AS count, d.items AS qty, d.amount AS amount, d.discount AS discount, d.tax AS tax, COALESCE((SELECT SUM(r.total) FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) AND strftime('%Y-%m-%d', r.created_at / 1000, 'unixepoch', 'localtime') = d.day), 0) AS extra FROM (SELECT strftime('%Y-%m-%d', s.sold_at / 1000, 'unixepoch', 'localtime') AS day, COUNT(*) AS count, SUM(s.item_count) AS items, SUM(s.total) AS amount, SUM(s.discount_total) AS discount, SUM(s.tax_amount) AS tax FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY day) d ORDER BY d.day";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          // Placeholders 1 to 6 feed the refund subquery in the SELECT list, which comes first in
          // the text. It applies the full window and both filters to refunds and then keeps only
          // those whose local creation day equals the row's day.
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 7;
          // Placeholders 7 to 12 feed the inner sale query in FROM, with the same values in the
          // same order. Both halves must keep matching filters, or a day's refunds and sales would
          // be filtered differently.
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 8;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 9;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 10;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 11;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 12;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            _item.amount = _stmt.getLong(4);
            _item.discount = _stmt.getLong(5);
            _item.tax = _stmt.getLong(6);
            // extra is that day's refunds. A refund created in the window on a day that has sales
            // is counted under that day even when its sale was sold outside the window.
            _item.extra = _stmt.getLong(7);
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 7: {
        // Same shape as the variant report, but grouped by the category stored on each sale line.
        // Lines sharing a NULL category form a single group, and its code and label come back as
        // Java null through the isNull checks below.
        final String _sql = "SELECT l.category AS code, l.category AS label, COUNT(DISTINCT s.id) AS count, SUM(l.quantity) AS qty, SUM(l.line_total) AS amount, SUM(l.discount) AS discount, 0 AS tax, SUM(l.refunded_qty) AS extra FROM sale_line l JOIN sale s ON s.id = l.sale_id WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY l.category ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            _item.amount = _stmt.getLong(4);
            _item.discount = _stmt.getLong(5);
            _item.tax = _stmt.getLong(6);
            // extra again sums refunded_qty from the grouped lines, and rows are ordered by
            // line_total sum with the highest first.
            _item.extra = _stmt.getLong(7);
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 8: {
        // Lists refund rows created in the window whose sale passes both filters, newest first.
        // The row count is capped by the LIMIT placeholder.
        final String _sql = "SELECT r.* FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) ORDER BY r.created_at DESC LIMIT ?";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 7;
          // The seventh placeholder is the LIMIT, fixed here at 200. Refunds older than the newest
          // 200 in the window are left out with no sign to the caller.
          _stmt.bindLong(_argIndex, 200);
          // As in kind 4, columns of "r.*" are located by name once before stepping.
          final int _columnIndexOfId = CursorUtil.getColumnIndex(_stmt, "id");
          final int _columnIndexOfRefundNo = CursorUtil.getColumnIndex(_stmt, "refund_no");
          final int _columnIndexOfSaleId = CursorUtil.getColumnIndex(_stmt, "sale_id");
          final int _columnIndexOfReceiptNo = CursorUtil.getColumnIndex(_stmt, "receipt_no");
          final int _columnIndexOfReason = CursorUtil.getColumnIndex(_stmt, "reason");
          final int _columnIndexOfReasonDetails = CursorUtil.getColumnIndex(_stmt, "reason_details");
          final int _columnIndexOfMethod = CursorUtil.getColumnIndex(_stmt, "method");
          final int _columnIndexOfSubtotal = CursorUtil.getColumnIndex(_stmt, "subtotal");
          final int _columnIndexOfDiscountReversed = CursorUtil.getColumnIndex(_stmt, "discount_reversed");
          final int _columnIndexOfTaxReversed = CursorUtil.getColumnIndex(_stmt, "tax_reversed");
          final int _columnIndexOfTotal = CursorUtil.getColumnIndex(_stmt, "total");
          final int _columnIndexOfDecimals = CursorUtil.getColumnIndex(_stmt, "decimals");
          final int _columnIndexOfCurrencySymbol = CursorUtil.getColumnIndex(_stmt, "currency_symbol");
          final int _columnIndexOfItemCount = CursorUtil.getColumnIndex(_stmt, "item_count");
          final int _columnIndexOfUserId = CursorUtil.getColumnIndex(_stmt, "user_id");
          final int _columnIndexOfUserName = CursorUtil.getColumnIndex(_stmt, "user_name");
          final int _columnIndexOfUserUsername = CursorUtil.getColumnIndex(_stmt, "user_username");
          final int _columnIndexOfApprovedById = CursorUtil.getColumnIndex(_stmt, "approved_by_id");
          final int _columnIndexOfApprovedByName = CursorUtil.getColumnIndex(_stmt, "approved_by_name");
          final int _columnIndexOfSyncState = CursorUtil.getColumnIndex(_stmt, "sync_state");
          final int _columnIndexOfServerId = CursorUtil.getColumnIndex(_stmt, "server_id");
          final int _columnIndexOfServerStatus = CursorUtil.getColumnIndex(_stmt, "server_status");
          final int _columnIndexOfServerTotal = CursorUtil.getColumnIndex(_stmt, "server_total");
          final int _columnIndexOfSyncError = CursorUtil.getColumnIndex(_stmt, "sync_error");
          final int _columnIndexOfSyncedAt = CursorUtil.getColumnIndex(_stmt, "synced_at");
          final int _columnIndexOfCreatedAt = CursorUtil.getColumnIndex(_stmt, "created_at");
          final int _columnIndexOfUpdatedAt = CursorUtil.getColumnIndex(_stmt, "updated_at");
          // Each refund row becomes a TransferTask, filled in the order of the columns found
          // above.
          final List<TransferTask> _result = new ArrayList<TransferTask>();
          while (_stmt.step()) {
            final TransferTask _item;
            _item = new TransferTask();
            if (_stmt.isNull(_columnIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _stmt.getText(_columnIndexOfId);
            }
            if (_stmt.isNull(_columnIndexOfRefundNo)) {
              _item.refundNo = null;
            } else {
              _item.refundNo = _stmt.getText(_columnIndexOfRefundNo);
            }
            if (_stmt.isNull(_columnIndexOfSaleId)) {
              _item.saleId = null;
            } else {
              _item.saleId = _stmt.getText(_columnIndexOfSaleId);
            }
            if (_stmt.isNull(_columnIndexOfReceiptNo)) {
              _item.receiptNo = null;
            } else {
              _item.receiptNo = _stmt.getText(_columnIndexOfReceiptNo);
            }
            if (_stmt.isNull(_columnIndexOfReason)) {
              _item.reason = null;
            } else {
              _item.reason = _stmt.getText(_columnIndexOfReason);
            }
            if (_stmt.isNull(_columnIndexOfReasonDetails)) {
              _item.reasonDetails = null;
            } else {
              _item.reasonDetails = _stmt.getText(_columnIndexOfReasonDetails);
            }
            if (_stmt.isNull(_columnIndexOfMethod)) {
              _item.method = null;
            } else {
              _item.method = _stmt.getText(_columnIndexOfMethod);
            }
            // The four money columns and item_count are read with getLong without null checks, and
            // decimals is narrowed to int.
            _item.subtotal = _stmt.getLong(_columnIndexOfSubtotal);
            _item.discountReversed = _stmt.getLong(_columnIndexOfDiscountReversed);
            _item.taxReversed = _stmt.getLong(_columnIndexOfTaxReversed);
            _item.total = _stmt.getLong(_columnIndexOfTotal);
            _item.decimals = (int) (_stmt.getLong(_columnIndexOfDecimals));
            if (_stmt.isNull(_columnIndexOfCurrencySymbol)) {
              _item.currencySymbol = null;
            } else {
              _item.currencySymbol = _stmt.getText(_columnIndexOfCurrencySymbol);
            }
            _item.itemCount = _stmt.getLong(_columnIndexOfItemCount);
            if (_stmt.isNull(_columnIndexOfUserId)) {
              _item.userId = null;
            } else {
              _item.userId = _stmt.getText(_columnIndexOfUserId);
            }
            if (_stmt.isNull(_columnIndexOfUserName)) {
              _item.userName = null;
            } else {
              _item.userName = _stmt.getText(_columnIndexOfUserName);
            }
            if (_stmt.isNull(_columnIndexOfUserUsername)) {
              _item.userUsername = null;
            } else {
              _item.userUsername = _stmt.getText(_columnIndexOfUserUsername);
            }
            if (_stmt.isNull(_columnIndexOfApprovedById)) {
              _item.approvedById = null;
            } else {
              _item.approvedById = _stmt.getText(_columnIndexOfApprovedById);
            }
            if (_stmt.isNull(_columnIndexOfApprovedByName)) {
              _item.approvedByName = null;
            } else {
              _item.approvedByName = _stmt.getText(_columnIndexOfApprovedByName);
            }
            if (_stmt.isNull(_columnIndexOfSyncState)) {
              _item.syncState = null;
            } else {
              _item.syncState = _stmt.getText(_columnIndexOfSyncState);
            }
            if (_stmt.isNull(_columnIndexOfServerId)) {
              _item.serverId = null;
            } else {
              _item.serverId = _stmt.getText(_columnIndexOfServerId);
            }
            if (_stmt.isNull(_columnIndexOfServerStatus)) {
              _item.serverStatus = null;
            } else {
              _item.serverStatus = _stmt.getText(_columnIndexOfServerStatus);
            }
            // server_total is kept as a boxed value so that a refund without a server figure stays
            // null rather than 0.
            if (_stmt.isNull(_columnIndexOfServerTotal)) {
              _item.serverTotal = null;
            } else {
              _item.serverTotal = _stmt.getLong(_columnIndexOfServerTotal);
            }
            if (_stmt.isNull(_columnIndexOfSyncError)) {
              _item.syncError = null;
            } else {
              _item.syncError = _stmt.getText(_columnIndexOfSyncError);
            }
            // synced_at is read with getLong without a null check here, unlike the sale mapping in
            // kind 4, which keeps it nullable.
            _item.syncedAt = _stmt.getLong(_columnIndexOfSyncedAt);
            _item.createdAt = _stmt.getLong(_columnIndexOfCreatedAt);
            _item.updatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 9: {
        // Groups completed sales that have an order-level discount by discount_reason. COALESCE
        // turns a NULL reason into '', so sales with no reason and sales with an empty reason form
        // one group whose code is ''. GROUP BY code refers to the alias, which is why the NULL and
        // empty cases merge.
        final String _sql = "SELECT COALESCE(s.discount_reason, '') AS code, COALESCE(s.discount_reason, '') AS label, COUNT(*) AS count, 0 AS qty, SUM(s.order_discount) AS amount, 0 AS discount, 0 AS tax, 0 AS extra FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) AND s.order_discount > 0 GROUP BY code ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            // amount sums only order_discount; line and automatic discounts are not included.
            // Groups are ordered by that sum, largest first.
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
      case 10: {
        // Groups refunds by their effective method. A refund whose method is 'original' is counted
        // under its sale's payment method. Example: an 'original' refund of a sale paid by 'card'
        // lands in the same group as refunds recorded as 'card'.
        final String _sql = "SELECT CASE WHEN r.method = 'original' THEN s.payment_method ELSE r.method END AS code, '' AS label, COUNT(*) AS count, SUM(r.item_count) AS qty, SUM(r.total) AS amount, 0 AS discount, SUM(r.tax_reversed) AS tax, 0 AS extra FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY code ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
            if (_stmt.isNull(0)) {
              _item.code = null;
            } else {
              _item.code = _stmt.getText(0);
            }
            if (_stmt.isNull(1)) {
              _item.label = null;
            } else {
              // label is always '', so callers that need a display name must derive it from code.
              _item.label = _stmt.getText(1);
            }
            _item.count = _stmt.getLong(2);
            _item.qty = _stmt.getLong(3);
            // amount is the refund total and tax is the reversed tax for the group. Groups are
            // ordered by amount, largest first.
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
      case 11: {
        // Groups completed sales by customer and leaves out sales without a customer_id. count is
        // the number of sales, and amount sums their totals.
        final String _sql = "SELECT s.customer_id AS code, MAX(s.customer_name) AS label, COUNT(*) AS count, SUM(s.item_count) AS qty, SUM(s.total) AS amount, SUM(s.discount_total) AS discount, 0 AS tax, 0 AS extra FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) AND s.customer_id IS NOT NULL GROUP BY s.customer_id ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
            if (_stmt.isNull(0)) {
              _item.code = null;
            } else {
              _item.code = _stmt.getText(0);
            }
            if (_stmt.isNull(1)) {
              _item.label = null;
            } else {
              // The label is MAX(customer_name) over the group, so a customer whose name changed
              // between sales shows the lexically largest name.
              _item.label = _stmt.getText(1);
            }
            _item.count = _stmt.getLong(2);
            _item.qty = _stmt.getLong(3);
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
      case 12: {
        // Groups completed sales by the local hour of sold_at as a two-digit string from '00' to
        // '23'. Zero padding makes the text ordering match numeric hour order. Hours without sales
        // are absent, so callers wanting all 24 slots must fill the gaps.
        final String _sql = "SELECT strftime('%H', s.sold_at / 1000, 'unixepoch', 'localtime') AS code, '' AS label, COUNT(*) AS count, SUM(s.item_count) AS qty, SUM(s.total) AS amount, SUM(s.discount_total) AS discount, SUM(s.tax_amount) AS tax, 0 AS extra FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY code ORDER BY code";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
            if (_stmt.isNull(0)) {
              _item.code = null;
            } else {
              // code holds the hour string, and label is the constant '' from the query.
              _item.code = _stmt.getText(0);
            }
            if (_stmt.isNull(1)) {
              _item.label = null;
            } else {
              _item.label = _stmt.getText(1);
            }
            _item.count = _stmt.getLong(2);
            _item.qty = _stmt.getLong(3);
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
      case 13: {
        // Groups completed sales by cashier. extra is a correlated subquery summing refunds in the
        // window for sales of that same cashier. The subquery's cashier match comes from the outer
        // row, so it needs no cashier placeholder, only the payment-method pair.
        final String _sql = "SELECT s.cashier_id AS code, MAX(s.cashier_name) AS label, COUNT(*) AS count, SUM(s.item_count) AS qty, SUM(s.total) AS amount, SUM(s.discount_total) AS discount, SUM(s.tax_amount) AS tax, COALESCE((SELECT SUM(r.total) FROM refund r JOIN sale s2 ON s2.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND s2.cashier_id = s.cashier_id AND (? IS NULL OR s2.payment_method = ?)), 0) AS extra FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY s.cashier_id ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          // Unlike kind 2, placeholders 3 and 4 here take paymentMethod, not cashierId, because
          // the subquery filters refunds by the sale's payment method. Binding the cashier here
          // would silently filter refunds by the wrong column.
          _argIndex = 3;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 4;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          // Placeholders 5 to 10 are the outer WHERE in the usual order: window, cashier pair,
          // payment-method pair.
          _argIndex = 5;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 6;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 7;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 8;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 9;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 10;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            _item.amount = _stmt.getLong(4);
            _item.discount = _stmt.getLong(5);
            _item.tax = _stmt.getLong(6);
            // extra falls back to 0 through COALESCE when a cashier has no refunds. Rows are
            // ordered by sales amount, largest first.
            _item.extra = _stmt.getLong(7);
            _result.add(_item);
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      case 14: {
        // Sums refunds created in the window per cashier of the refunded sale, applying both
        // filters. Only label and extra carry data. There is no ORDER BY, and cashiers who sold
        // nothing in the window can still appear if their earlier sales were refunded.
        final String _sql = "SELECT s.cashier_id AS code, MAX(s.cashier_name) AS label, 0 AS count, 0 AS qty, 0 AS amount, 0 AS discount, 0 AS tax, SUM(r.total) AS extra FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY s.cashier_id";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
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
            // count, qty, amount, discount and tax are constant zeros from the SQL and are read
            // only to fill the shared row type.
            _item.count = _stmt.getLong(2);
            _item.qty = _stmt.getLong(3);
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
      case 15: {
        // Returns one number: the sum of line_discount over completed sales in the window with
        // both filters. COALESCE makes it 0 when nothing matches.
        final String _sql = "SELECT COALESCE(SUM(s.line_discount), 0) FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?)";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final Long _result;
          // The aggregate yields one row, so the value read here is the sum, or 0 when nothing
          // matched.
          if (_stmt.step()) {
            _result = _stmt.getLong(0);
          } else {
            // This 0L fallback covers the case where step reports no row, so the method never
            // returns null for this kind.
            _result = 0L;
          }
          return _result;
        } finally {
          _stmt.close();
        }
      }
      default: {
        // Runs for every queryKind outside 0 to 15. It groups refunds in the window by reason and
        // orders the groups by refund total, largest first. Refunds with a NULL reason form a
        // single group whose code becomes Java null.
        final String _sql = "SELECT r.reason AS code, '' AS label, COUNT(*) AS count, SUM(r.item_count) AS qty, SUM(r.total) AS amount, 0 AS discount, SUM(r.tax_reversed) AS tax, 0 AS extra FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?) AND (? IS NULL OR s.payment_method = ?) GROUP BY r.reason ORDER BY amount DESC";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, fromTime);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, toTime);
          _argIndex = 3;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 4;
          if (cashierId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, cashierId);
          }
          _argIndex = 5;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          _argIndex = 6;
          if (paymentMethod == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, paymentMethod);
          }
          final List<ProductVariantOption> _result = new ArrayList<ProductVariantOption>();
          while (_stmt.step()) {
            final ProductVariantOption _item;
            _item = new ProductVariantOption();
            // code is the refund reason, and label is the constant '' from the query.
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
            _item.amount = _stmt.getLong(4);
            _item.discount = _stmt.getLong(5);
            _item.tax = _stmt.getLong(6);
            _item.extra = _stmt.getLong(7);
            _result.add(_item);
          }
          // The list holds one entry per distinct reason, and it is empty when no refund falls in
          // the window.
          return _result;
        } finally {
          _stmt.close();
        }
      }
    }
  }
}
