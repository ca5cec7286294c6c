package app.sales;

import java.util.List;

import model.Transaction;

/**
 * Groups one sale with its payments, refunds and reasons lists; each field is set once.
 */
public final class SaleData {
	public final Transaction sale;
    public final List payments;
	public final List refunds;
	public final List reasons;

    public SaleData(final Transaction sale, final List payments,
                    final List refunds, final List reasons) {
		this.sale = sale;
        this.payments = payments;
		this.refunds = refunds;
		this.reasons = reasons;
	}
}
