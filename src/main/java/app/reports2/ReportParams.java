package app.reports2;

/** The filters of an authorised report request plus the store's currency decimals. */
public final class ReportParams {

    public final ReportQuery query;
    public final long from;
    public final long to;
    public final String userId;
    public final String paymentMethod;
    /** Decimals of the store currency, used to convert the store report's decimal amounts. */
    public final int decimals;

    public ReportParams(ReportQuery query, int decimals) {
        this.query = query;
        this.from = query.from;
        this.to = query.to;
        this.userId = query.userId;
        this.paymentMethod = query.paymentMethod;
        this.decimals = decimals;
    }
}
