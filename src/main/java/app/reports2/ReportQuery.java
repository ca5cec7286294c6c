package app.reports2;

import reporting.ReportType;

/**
 * A report request: the kind, the period [from, to) in epoch milliseconds, and the user and
 * payment-method filters (null for all). Callers read the same values under several names
 * (type, start/startMillis, end/endMillis, method/label), so each is kept under each of them.
 */
public final class ReportQuery {

    public final ReportType kind;
    public final ReportType type;
    public final long from;
    public final long start;
    public final long startMillis;
    public final long to;
    public final long end;
    public final long endMillis;
    public final String userId;
    public final String paymentMethod;
    public final String method;
    public final String label;

    public ReportQuery(ReportType kind, long from, long to, String userId, String paymentMethod) {
        this.kind = kind;
        this.type = kind;
        this.from = from;
        this.start = from;
        this.startMillis = from;
        this.to = to;
        this.end = to;
        this.endMillis = to;
        this.userId = userId;
        this.paymentMethod = paymentMethod;
        this.method = paymentMethod;
        this.label = paymentMethod;
    }
}
