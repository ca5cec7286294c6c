/*
 * Supplies a print status for one transaction and user by passing the transaction's key and
 * session to the given source. Both action values take the same path, so the action number does
 * not change the result.
 */
package app.ui.handlers;

import com.google.android.material.datepicker.d_2;

import app.auth.UserSession;
import app.dispatch.PrinterStatusSource;
import model.Transaction;
import receipt.FeedbackResult;

public final class ItemQueryCallback implements PrinterStatusSource {
    public final int action;
    public final Transaction transaction;
    public final UserSession session;

    public ItemQueryCallback(Transaction transaction, UserSession userSession, int i) {
        this.action = i;
        this.transaction = transaction;
        this.session = userSession;
    }

    @Override
    public final FeedbackResult resolveStatus(d_2 source) {
        switch (this.action) {
            case 0:
                return source.e(this.transaction.key, this.session);
            default:
                return source.e(this.transaction.key, this.session);
        }
    }
}
