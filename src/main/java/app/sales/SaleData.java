package app.sales;

import java.util.List;

import model.Transaction;

/**
 * Groups one sale with its lines and the refund methods and reasons; each field is set once.
 */
public final class SaleData {
	public final Transaction sale;
    public final List lines;
	public final List methods;
	public final List reasons;

    public SaleData(final Transaction sale, final List lines,
                    final List methods, final List reasons) {
		this.sale = sale;
        this.lines = lines;
		this.methods = methods;
		this.reasons = reasons;
	}
}
