/*
 * Searches the sale table on a Room connection and maps each matching row to a Transaction. invoke
 * prepares one statement and binds the seven filter values to its fourteen placeholders. It then
 * looks up every column index by name and steps through the rows, newest sold_at first, up to
 * limit. The statement is closed on the success path and after any failure, and failures are
 * rethrown unchanged through rethrow.
 */
package app.db.query;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import model.Transaction;

public final class SaleSearchQuery implements Function1 {
    /**
     * Placeholders 1 to 3: an empty string matches every row, and other text matches as a
     * substring of receipt_no or customer_name, where % or _ in the text act as LIKE wildcards.
     * Null matches no row, because NULL = '' and LIKE against NULL are both NULL.
     */
    public final String searchText;
    /**
     * Placeholders 4 and 5: null turns the cashier filter off; otherwise cashier_id must equal it.
     */
    public final String cashierId;
    /**
     * Placeholder 14; SQLite reads a negative LIMIT as no limit and 0 as no rows.
     */
    public final int limit;
    /**
     * soldFrom and soldTo form a half-open range: with 1000 and 2000, a sale at 1000 matches and
     * one at 2000 does not.
     */
    public final long soldFrom;
    public final long soldTo;
    /**
     * Placeholders 8 and 9: null turns the filter off; otherwise payment_method must equal it.
     */
    public final String paymentMethod;
    /**
     * Placeholders 10 to 13: '' keeps every row and 'SYNCED' keeps SYNCED. 'PENDING' keeps
     * PENDING, SYNCING and LOCAL_ONLY, and 'FAILED' keeps FAILED, CONFLICT and CANCELLED. Any
     * other value, or null, matches no row.
     */
    public final String syncFilter;

    public SaleSearchQuery(String searchText, String cashierId, long soldFrom, long soldTo,
            String paymentMethod, String syncFilter, int limit) {
        this.searchText = searchText;
        this.cashierId = cashierId;
        this.soldFrom = soldFrom;
        this.soldTo = soldTo;
        this.paymentMethod = paymentMethod;
        this.syncFilter = syncFilter;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object connection) {
        long soldFrom = this.soldFrom;
        long soldTo = this.soldTo;
        int limit = this.limit;
        // Each ? is a separate parameter numbered by position, so a value used several times is
        // bound several times, and editing the SQL means renumbering every bind below.
        SQLiteStatement statement = ((SQLiteConnection) connection).prepare(
                "SELECT * FROM sale WHERE (? = '' OR receipt_no LIKE '%' || ? || '%' OR customer_name LIKE '%' || ? || '%') AND (? IS NULL OR cashier_id = ?) AND sold_at >= ? AND sold_at < ? AND (? IS NULL OR payment_method = ?) AND (? = '' OR (? = 'SYNCED' AND sync_state = 'SYNCED') OR (? = 'PENDING' AND sync_state IN ('PENDING', 'SYNCING', 'LOCAL_ONLY')) OR (? = 'FAILED' AND sync_state IN ('FAILED', 'CONFLICT', 'CANCELLED'))) ORDER BY sold_at DESC LIMIT ?");
        Throwable throwable;
        ArrayList<Transaction> arrayList;
        // Each try block breaks out of this label on failure, so the single close and rethrow
        // after the block handle every error, while the success path closes and returns inside it.
        label96:
        {
            try {
                // The same text goes into all three placeholders of the search group.
                String searchText = this.searchText;
                if (searchText == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, searchText);
                }
                if (searchText == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, searchText);
                }
                if (searchText == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, searchText);
                }
            } catch (Throwable th) {
                throwable = th;
                break label96;
            }
            try {
                String cashierId = this.cashierId;
                if (cashierId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, cashierId);
                }
                if (cashierId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, cashierId);
                }
                // Both bounds are bound as plain integers with no conversion, so callers must use
                // the same unit as sold_at.
                statement.bindLong(6, soldFrom);
                statement.bindLong(7, soldTo);
            } catch (Throwable th) {
                throwable = th;
                break label96;
            }
            try {
                String paymentMethod = this.paymentMethod;
                if (paymentMethod == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, paymentMethod);
                }
                if (paymentMethod == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, paymentMethod);
                }
            } catch (Throwable th) {
                throwable = th;
                break label96;
            }
            try {
                // The filter is bound once per branch of the sync group, so all four copies carry
                // the same value.
                String syncFilter = this.syncFilter;
                if (syncFilter == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, syncFilter);
                }
                if (syncFilter == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, syncFilter);
                }
                if (syncFilter == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindText(12, syncFilter);
                }
                if (syncFilter == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindText(13, syncFilter);
                }
                statement.bindLong(14, limit);
                // Indexes are looked up once, before stepping. SELECT * must return all 37
                // columns, since getColumnIndexOrThrow throws when a name is missing.
                int idx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int idx2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "receipt_no");
                int idx3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "status");
                int idx4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sold_at");
                int idx5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cashier_id");
                int idx6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cashier_username");
                int idx7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cashier_name");
                int idx8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "customer_id");
                int idx9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "customer_name");
                int idx10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "currency_symbol");
                int idx11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "decimals");
                int idx12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "item_count");
                int idx13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "subtotal");
                int idx14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "auto_discount");
                int idx15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "line_discount");
                int idx16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "order_discount");
                int idx17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "discount_total");
                int idx18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "discount_reason");
                int idx19 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "auto_rules");
                int idx20 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tax_rate");
                int idx21 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tax_amount");
                int idx22 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "total");
                int idx23 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payment_method");
                int idx24 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payment_label");
                int idx25 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tendered");
                int idx26 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "change_due");
                int idx27 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note");
                int idx28 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sync_state");
                int idx29 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "server_id");
                int idx30 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sync_error");
                int idx31 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "synced_at");
                int idx32 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "stock_shortfall");
                int idx33 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "app_version");
                int idx34 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "created_at");
                int idx35 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updated_at");
                int idx36 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "refunded_total");
                int idx37 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "print_count");
                // An empty result gives an empty list, not null.
                arrayList = new ArrayList<>();

                // Each column is copied to the Transaction field paired with it here, not to a
                // field of the same name. For example, receipt_no goes to name and sold_at to
                // createdAt. Text columns are checked for NULL first, while integer columns,
                // except synced_at, are read straight with getLong.
                while (statement.step()) {
                    Transaction transaction = new Transaction();
                    if (statement.isNull(idx)) transaction.key = null;
                    else transaction.key = statement.getText(idx);
                    if (statement.isNull(idx2)) transaction.name = null;
                    else transaction.name = statement.getText(idx2);
                    if (statement.isNull(idx3)) transaction.status = null;
                    else transaction.status = statement.getText(idx3);
                    transaction.createdAt = statement.getLong(idx4);
                    if (statement.isNull(idx5)) transaction.note = null;
                    else transaction.note = statement.getText(idx5);
                    if (statement.isNull(idx6)) transaction.location = null;
                    else transaction.location = statement.getText(idx6);
                    if (statement.isNull(idx7)) transaction.owner = null;
                    else transaction.owner = statement.getText(idx7);
                    if (statement.isNull(idx8)) transaction.customerId = null;
                    else transaction.customerId = statement.getText(idx8);
                    if (statement.isNull(idx9)) transaction.merchantId = null;
                    else transaction.merchantId = statement.getText(idx9);
                    if (statement.isNull(idx10)) transaction.channel = null;
                    else transaction.channel = statement.getText(idx10);
                    // decimals is narrowed to int, so only its low 32 bits are kept if it is ever
                    // larger.
                    transaction.retries = (int) statement.getLong(idx11);
                    transaction.startedAt = statement.getLong(idx12);
                    transaction.updatedAt = statement.getLong(idx13);
                    transaction.finishedAt = statement.getLong(idx14);
                    transaction.settledAt = statement.getLong(idx15);
                    transaction.refundedAmount = statement.getLong(idx16);
                    transaction.voidedAt = statement.getLong(idx17);
                    if (statement.isNull(idx18)) transaction.receiptId = null;
                    else transaction.receiptId = statement.getText(idx18);
                    if (statement.isNull(idx19)) transaction.payloadJson = null;
                    else transaction.payloadJson = statement.getText(idx19);
                    if (statement.isNull(idx20)) transaction.amountText = null;
                    else transaction.amountText = statement.getText(idx20);
                    transaction.batchId = statement.getLong(idx21);
                    transaction.terminalId = statement.getLong(idx22);
                    if (statement.isNull(idx23)) transaction.sourceUrl = null;
                    else transaction.sourceUrl = statement.getText(idx23);
                    if (statement.isNull(idx24)) transaction.sourceRef = null;
                    else transaction.sourceRef = statement.getText(idx24);
                    transaction.clientTimestamp = statement.getLong(idx25);
                    transaction.serverTimestamp = statement.getLong(idx26);
                    if (statement.isNull(idx27)) transaction.authCode = null;
                    else transaction.authCode = statement.getText(idx27);
                    // sync_state, which the sync filter tests, lands in state.
                    if (statement.isNull(idx28)) transaction.state = null;
                    else transaction.state = statement.getText(idx28);
                    if (statement.isNull(idx29)) transaction.currency = null;
                    else transaction.currency = statement.getText(idx29);
                    if (statement.isNull(idx30)) transaction.description = null;
                    else transaction.description = statement.getText(idx30);
                    // synced_at is the only integer column that can stay null, so expiresAt holds
                    // a boxed value.
                    if (statement.isNull(idx31)) transaction.expiresAt = null;
                    else transaction.expiresAt = statement.getLong(idx31);
                    if (statement.isNull(idx32)) transaction.failureReason = null;
                    else transaction.failureReason = statement.getText(idx32);
                    if (statement.isNull(idx33)) transaction.memo = null;
                    else transaction.memo = statement.getText(idx33);
                    // created_at, updated_at and refunded_total fill amount, fee and tip in that
                    // order.
                    transaction.amount = statement.getLong(idx34);
                    transaction.fee = statement.getLong(idx35);
                    transaction.tip = statement.getLong(idx36);
                    // print_count is narrowed to int like decimals.
                    transaction.attempts = (int) statement.getLong(idx37);
                    arrayList.add(transaction);
                }
            } catch (Throwable th) {
                throwable = th;
                break label96;
            }
            // Reached only when binding, index lookup and every step succeeded.
            statement.close();
            return arrayList;
        }
        // Closes the statement before rethrowing the caught throwable.
        statement.close();
        throw rethrow(throwable);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
