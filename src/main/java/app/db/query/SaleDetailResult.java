package app.db.query;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the sale detail screen shows, loaded in one go by SaleDetailTask: the sale, its lines, the
 * store config, the payments, the refunds and the REFUND_REASON labels by code. Kind 1 starts with
 * empty lists.
 */
public final class SaleDetailResult {
    public final int kind;
    public Object sale;
    public Object settings;
    public Object lines;
    public Object payments;
    public Object refunds;
    public Object reasons;

    public SaleDetailResult(int kind) {
        this.kind = kind;
        this.lines = new ArrayList();
        this.payments = new ArrayList();
        this.refunds = new ArrayList();
        this.reasons = new HashMap();
    }
}
