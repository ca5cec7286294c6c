package app.db.query;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import function.ConnectionWork;
import app.util3.SalesTotals;
import sqlhelper.ConnectionHelper;

/**
 * Runs one of several prepared SQLite statements on a connection, chosen by
 * {@code kind}. Parameters are always bound (strings use
 * {@link SQLiteStatement#bindText}, integers use
 * {@link SQLiteStatement#bindLong} — never concatenated), and the statement
 * is always released.
 */
public final class SqlStatementAction implements ConnectionWork {
    /**
     * Selects what run() executes: 0 adjusts stock, 1 loads sales totals, 2 sums refunds, and any
     * other value adds a refunded total.
     */
    private final int kind;

    /**
     * The three values are reused per kind: for kind 0 start is the delta, end the update time and
     * cashierId the variant id; for kinds 1 and 2 they are the range bounds and the cashier
     * filter; otherwise they are the amount, the update time and the sale id.
     */
    public SqlStatementAction(long start, long end, int kind, String cashierId) {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.cashierId = cashierId;
    }

    /**
     * Adds a delta to a variant's pending stock movement.
     * <pre>
     * UPDATE stock_level SET pending_delta = pending_delta + ?,
     *     updated_at = ? WHERE variant_id = ?
     *
     * -- returns number of affected rows
     * </pre>
     */
    private static Integer adjustStock(SQLiteConnection _connection, long delta,
                                       long updatedAt, String variantId) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE stock_level SET pending_delta = pending_delta + ?, updated_at = ? WHERE variant_id = ?");
        try {
            _stmt.bindLong(1, delta);
            _stmt.bindLong(2, updatedAt);
            // A null id binds NULL, and "variant_id = NULL" never matches in SQL, so the update
            // changes no rows and 0 is returned.
            if (variantId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, variantId);
            }
            _stmt.step();
            return ConnectionHelper.countChangedRows(_connection);
        } finally {
            _stmt.close();
        }
    }

    /**
     * Summarises completed sales sold in {@code [start, end)}, for one cashier
     * or, when {@code cashierId} is null, for all cashiers.
     */
    private static SalesTotals loadSalesTotals(SQLiteConnection _connection,
                                               long start, long end,
                                               String cashierId) {
        // The half-open range [start, end) lets consecutive periods share a bound without counting
        // a sale twice. With no matching sale every sum is 0 through COALESCE, and firstSale and
        // lastSale are 0 as well.
        SQLiteStatement _stmt = _connection.prepare("SELECT COUNT(*) AS transactions, COALESCE(SUM(s.subtotal), 0) AS gross, COALESCE(SUM(s.discount_total), 0) AS discounts, COALESCE(SUM(s.tax_amount), 0) AS tax, COALESCE(SUM(s.total), 0) AS total, COALESCE(SUM(s.item_count), 0) AS items, COALESCE(SUM(CASE WHEN s.sync_state != 'SYNCED' THEN 1 ELSE 0 END), 0) AS unsynced, COALESCE(MIN(s.sold_at), 0) AS firstSale, COALESCE(MAX(s.sold_at), 0) AS lastSale FROM sale s WHERE s.status = 'COMPLETED' AND s.sold_at >= ? AND s.sold_at < ? AND (? IS NULL OR s.cashier_id = ?)");
        try {
            _stmt.bindLong(1, start);
            _stmt.bindLong(2, end);
            // Parameters 3 and 4 must carry the same value: NULL in the third turns the cashier
            // filter off, otherwise the fourth is compared with cashier_id.
            if (cashierId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, cashierId);
            }
            if (cashierId == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindText(4, cashierId);
            }
            // An aggregate query without GROUP BY yields exactly one row even over no sales, so a
            // result is normally returned. Column indexes follow the order of the SELECT list.
            if (_stmt.step()) {
                SalesTotals totals = new SalesTotals();
                totals.transactions = _stmt.getLong(0);
                totals.gross = _stmt.getLong(1);
                totals.discounts = _stmt.getLong(2);
                totals.tax = _stmt.getLong(3);
                totals.total = _stmt.getLong(4);
                totals.items = _stmt.getLong(5);
                totals.unsynced = _stmt.getLong(6);
                totals.firstSale = _stmt.getLong(7);
                totals.lastSale = _stmt.getLong(8);
                return totals;
            }
            return null;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Adds a refunded amount to a sale's totals.
     * <pre>
     * UPDATE sale SET refunded_total = refunded_total + ?,
     *     updated_at = ? WHERE id = ?
     *
     * -- returns number of affected rows
     * </pre>
     */
    private static Integer addRefundedTotal(SQLiteConnection _connection,
                                            long amount, long updatedAt,
                                            String saleId) {
        // As in adjustStock, a null saleId matches no row and 0 is returned.
        SQLiteStatement _stmt = _connection.prepare("UPDATE sale SET refunded_total = refunded_total + ?, updated_at = ? WHERE id = ?");
        try {
            _stmt.bindLong(1, amount);
            _stmt.bindLong(2, updatedAt);
            if (saleId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, saleId);
            }
            _stmt.step();
            return ConnectionHelper.countChangedRows(_connection);
        } finally {
            _stmt.close();
        }
    }

    /**
     * Sums all refunds created in {@code [sinceAt, to)}, for one cashier or,
     * when {@code cashierId} is null, for all cashiers.
     */
    private static Long totalRefundsForCashier(SQLiteConnection _connection,
                                               long sinceAt, long to,
                                               String cashierId) {
        // The inner join counts only refunds whose sale row exists, and the cashier filter applies
        // to the sale's cashier.
        SQLiteStatement _stmt = _connection.prepare("SELECT COALESCE(SUM(r.total), 0) FROM refund r JOIN sale s ON s.id = r.sale_id WHERE r.created_at >= ? AND r.created_at < ? AND (? IS NULL OR s.cashier_id = ?)");
        try {
            _stmt.bindLong(1, sinceAt);
            _stmt.bindLong(2, to);
            if (cashierId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, cashierId);
            }
            if (cashierId == null) {
                _stmt.bindNull(4);
            } else {
                _stmt.bindText(4, cashierId);
            }
            // COALESCE turns an empty sum into 0, so a period without refunds returns 0, not null.
            if (_stmt.step() && !_stmt.isNull(0)) {
                return _stmt.getLong(0);
            }
            return null;
        } finally {
            _stmt.close();
        }
    }

    @Override
    public Object run(Object _connection) {
        switch (kind) {
            case 0: return adjustStock((SQLiteConnection) _connection, start, end, cashierId);
            case 1: return loadSalesTotals((SQLiteConnection) _connection, start, end, cashierId);
            case 2: return totalRefundsForCashier((SQLiteConnection) _connection, start, end, cashierId);
            // The default branch also receives any unexpected kind value.
            default: return addRefundedTotal((SQLiteConnection) _connection, start, end, cashierId);
        }
    }

    private final long start;
    private final long end;
    private final String cashierId;
}
