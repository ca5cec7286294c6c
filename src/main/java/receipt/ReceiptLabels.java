/*
 * Loads every receipt label string once from a context's resources into final fields, so printing
 * code reads plain strings and needs no Context. The text is fixed when the object is built: after
 * a language or configuration change, a new instance is needed to get the new strings.
 */
package receipt;

import android.content.Context;
import android.content.res.Resources;

import com.taldavo.android.R;

/** Receipt labels, read from the given context's resources. */
public final class ReceiptLabels {

    /**
     * Labels for a sale receipt: header, line items, totals, payment and the closing lines.
     */
    public final String noLabel;
    public final String dateLabel;
    public final String cashierLabel;
    public final String customerLabel;
    public final String phoneLabel;
    public final String taxIdLabel;
    public final String skuLabel;
    public final String subtotalLabel;
    public final String discountLabel;
    public final String taxLabel;
    public final String totalLabel;
    public final String paidByLabel;
    public final String referenceLabel;
    public final String cashReceivedLabel;
    public final String changeLabel;
    public final String refundedLabel;
    public final String copyLabel;
    public final String thankYouLabel;
    /**
     * Labels for a refund receipt: its title and number, the sale it refunds, the reason,
     * approver, method and total, and the tax and discount that were reversed.
     */
    public final String refundTitle;
    public final String refundNoLabel;
    public final String refundForLabel;
    public final String reasonLabel;
    public final String approvedByLabel;
    public final String refundMethodLabel;
    public final String refundTotalLabel;
    public final String taxReversedLabel;
    public final String discountReversedLabel;
    /**
     * Title, body, paper and printer lines of a test print.
     */
    public final String testTitle;
    public final String testBody;
    public final String testPaper;
    public final String testPrinter;

    /**
     * Each getString resolves against the resources' current configuration. A missing string id
     * throws Resources.NotFoundException, and then no instance is made. There is one resource read
     * per field, 31 in all.
     */
    public ReceiptLabels(Context context) {
        // The context is used only here and is not kept, so an instance does not keep the Context
        // alive.
        Resources r = context.getResources();
        noLabel = r.getString(R.string.receipt_no);
        dateLabel = r.getString(R.string.receipt_date);
        cashierLabel = r.getString(R.string.receipt_cashier);
        customerLabel = r.getString(R.string.receipt_customer);
        phoneLabel = r.getString(R.string.receipt_phone);
        taxIdLabel = r.getString(R.string.receipt_tax_id);
        skuLabel = r.getString(R.string.receipt_sku);
        subtotalLabel = r.getString(R.string.receipt_subtotal);
        discountLabel = r.getString(R.string.receipt_discount);
        taxLabel = r.getString(R.string.receipt_tax);
        totalLabel = r.getString(R.string.receipt_total);
        paidByLabel = r.getString(R.string.receipt_paid_by);
        referenceLabel = r.getString(R.string.receipt_reference);
        cashReceivedLabel = r.getString(R.string.receipt_cash_received);
        changeLabel = r.getString(R.string.receipt_change);
        refundedLabel = r.getString(R.string.receipt_refunded);
        copyLabel = r.getString(R.string.receipt_copy);
        thankYouLabel = r.getString(R.string.receipt_thank_you);
        refundTitle = r.getString(R.string.receipt_refund_title);
        refundNoLabel = r.getString(R.string.receipt_refund_no);
        refundForLabel = r.getString(R.string.receipt_refund_for);
        reasonLabel = r.getString(R.string.receipt_reason);
        approvedByLabel = r.getString(R.string.receipt_approved_by);
        refundMethodLabel = r.getString(R.string.receipt_refund_method);
        refundTotalLabel = r.getString(R.string.receipt_refund_total);
        taxReversedLabel = r.getString(R.string.receipt_tax_reversed);
        discountReversedLabel = r.getString(R.string.receipt_discount_reversed);
        testTitle = r.getString(R.string.receipt_test_title);
        testBody = r.getString(R.string.receipt_test_body);
        testPaper = r.getString(R.string.receipt_test_paper);
        testPrinter = r.getString(R.string.receipt_test_printer);
    }
}
