/*
 * Turns a sale, a refund or a printer test into a filled line builder for the caller to print.
 * Each public method starts a fresh builder at the resolved width and the layout's code page,
 * writes the shared store header, its own body and then the shared footer. Amounts go through a
 * second builder made only to format money with the record's currency text and decimals. Option
 * flags decide which optional rows appear, and rows whose text is blank are skipped.
 */
package receipt;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.Entry;
import model.ProgressRecord;
import model.SaleLine;
import model.Settings;
import model.Transaction;
import model.TransferTask;

import money.Money;

/**
 * Composes sale receipts, refund slips and the printer test page into the ESC/POS line builder
 * ({@link app.receipt.ReceiptBuilder}, kind 5) for the given page layout, options and labels.
 * Amounts are in minor units with the decimals stored on the sale or refund.
 */
public final class ReceiptBuilder {

    public final PageLayout layout;
    public final int columns;
    public final ReceiptOptions options;
    public final ReceiptLabels labels;
    public final Locale locale;

    /**
     * @param charsPerLine characters per line; 0 or less takes the layout's own width
     */
    public ReceiptBuilder(PageLayout layout, int charsPerLine, ReceiptOptions options,
                          ReceiptLabels labels, Locale locale) {
        this.layout = layout;
        // An explicit width is clamped to 16..64, so 10 becomes 16 and 80 becomes 64; zero or less
        // defers to the layout, which gives 48 on 80 mm paper or 32 otherwise when it is itself
        // unset.
        this.columns = charsPerLine > 0 ? Math.max(16, Math.min(64, charsPerLine)) : layout.columns();
        this.options = options;
        this.labels = labels;
        this.locale = locale;
    }

    /**
     * A new builder per receipt, so nothing carries over between prints; it carries the width and
     * the code page the bytes are encoded in.
     */
    private app.receipt.ReceiptBuilder newLines() {
        return new app.receipt.ReceiptBuilder(columns, layout.codePage);
    }

    private String date(long time) {
        // Medium date with short time in the builder's locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(new Date(time));
    }

    /**
     * Wraps the minor units with the record's decimals and lets the formatting builder render
     * them, so the same units print differently for 2 and 0 decimals.
     */
    private static String money(app.receipt.ReceiptBuilder formatter, int decimals, long units) {
        return formatter.formatAmount(new Money(decimals, units));
    }

    /**
     * Whitespace-only text counts as empty, so such rows are left out rather than printed blank.
     */
    private static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** Store name, the shown contact lines and the receipt header text. */
    private void addStoreHeader(app.receipt.ReceiptBuilder out, Settings store) {
        // Without store settings the receipt starts directly at the first divider.
        if (store == null) return;
        if (hasText(store.label)) out.addCenteredText(store.label, true);
        if (options.showAddress && hasText(store.host)) out.addCenteredText(store.host, false);
        if (options.showPhone && hasText(store.path)) out.addCenteredText(labels.phoneLabel + " " + store.path, false);
        if (options.showTaxId && hasText(store.endpoint)) out.addCenteredText(labels.taxIdLabel + " " + store.endpoint, false);
        // store.proxy prints centred under the contact lines with no option flag of its own.
        if (hasText(store.proxy)) out.addCenteredText(store.proxy, false);
    }

    /** The receipt footer text and the thank-you line. */
    private void addFooter(app.receipt.ReceiptBuilder out, Settings store) {
        // The divider and thank-you line print even when the store is null; only store.cert
        // depends on it.
        out.addDivider();
        if (store != null && hasText(store.cert)) out.addCenteredText(store.cert, false);
        out.addCenteredText(labels.thankYouLabel, false);
    }

    /** The printer test page: store header, test text, paper and printer, stamped with the time. */
    public app.receipt.ReceiptBuilder createReceipt(Settings store, PageLayout config, long time) {
        // The test page reuses the store header and footer, so it shows what a real receipt's top
        // and bottom will look like.
        app.receipt.ReceiptBuilder out = newLines();
        addStoreHeader(out, store);
        out.addDivider();
        out.addCenteredText(labels.testTitle, true);
        out.addLeftText(labels.testBody, false);
        out.addColumns(labels.dateLabel, date(time), false);
        // Shows the configured paper and the width actually used, e.g. "80 mm / 48".
        out.addColumns(labels.testPaper, config.paper + " mm / " + columns, false);
        // Falls back to the address when the printer has no name.
        out.addColumns(labels.testPrinter, hasText(config.printerName) ? config.printerName : config.printerAddress, false);
        addFooter(out, store);
        return out;
    }

    /**
     * A sale receipt: header, receipt number, date, cashier and customer, the lines, the totals and
     * the payment. {@code copy} marks a reprint.
     */
    public app.receipt.ReceiptBuilder createReprint(Settings store, Transaction sale, List<SaleLine> lines,
                                                    List<ProgressRecord> payments, boolean copy) {
        app.receipt.ReceiptBuilder out = newLines();
        // Used only to format amounts, built from sale.channel (empty when null) and sale.retries,
        // the same constructor the refund path feeds with its currency symbol and decimals.
        app.receipt.ReceiptBuilder fmt = new app.receipt.ReceiptBuilder(
                sale.channel == null ? "" : sale.channel, sale.retries);
        int decimals = sale.retries;
        addStoreHeader(out, store);
        // Marks a reprint in bold right under the store header.
        if (copy) out.addCenteredText(labels.copyLabel, true);
        out.addDivider();
        out.addColumns(labels.noLabel, sale.name, false);
        out.addColumns(labels.dateLabel, date(sale.createdAt), false);
        if (options.showCashier && hasText(sale.owner)) out.addColumns(labels.cashierLabel, sale.owner, false);
        if (options.showCustomer && hasText(sale.merchantId)) out.addColumns(labels.customerLabel, sale.merchantId, false);
        out.addDivider();
        if (lines != null) {
            for (SaleLine line : lines) {
                // As the cart shows it: the variant name only when it differs from the product's.
                String name = hasText(line.variantName) && !line.variantName.equalsIgnoreCase(line.name)
                        ? line.name + " \u00B7 " + line.variantName : line.name;
                out.addLeftText(name, false);
                // Quantity, unit price and line total, e.g. "  2 x 1.50" on the left and "3.00" on
                // the right.
                out.addColumns("  " + line.quantity + " x " + money(fmt, decimals, line.unitPrice),
                        money(fmt, decimals, line.lineTotal), false);
                // A line discount prints negated, so a stored 50 shows as -0.50 at 2 decimals.
                if (line.discount != 0) {
                    out.addColumns("  " + labels.discountLabel, money(fmt, decimals, -line.discount), false);
                }
                if (options.showSku && hasText(line.sku)) out.addLeftText("  " + labels.skuLabel + " " + line.sku, false);
            }
        }
        out.addDivider();
        // Subtotal is taken from sale.updatedAt.
        out.addColumns(labels.subtotalLabel, money(fmt, decimals, sale.updatedAt), false);
        // sale.voidedAt is printed negated under the discount label, with sale.receiptId appended
        // in parentheses when present.
        if (sale.voidedAt != 0) {
            String discount = hasText(sale.receiptId)
                    ? labels.discountLabel + " (" + sale.receiptId + ")" : labels.discountLabel;
            out.addColumns(discount, money(fmt, decimals, -sale.voidedAt), false);
        }
        // sale.batchId prints under the tax label, with sale.amountText added as a percentage,
        // e.g. "Tax 8%".
        if (sale.batchId != 0) {
            out.addColumns(labels.taxLabel + (hasText(sale.amountText) ? " " + sale.amountText + "%" : ""),
                    money(fmt, decimals, sale.batchId), false);
        }
        // The total from sale.terminalId is the only bold amount row.
        out.addColumns(labels.totalLabel, money(fmt, decimals, sale.terminalId), true);
        if (options.showPayment) {
            // Per-payment rows when payment records exist; otherwise a single row built from the
            // sale's own fields.
            if (payments != null && !payments.isEmpty()) {
                for (ProgressRecord payment : payments) {
                    // The payment row keeps the method's code; the sale keeps its label.
                    String method = hasText(sale.sourceRef) && payment.method.equals(sale.sourceUrl)
                            ? sale.sourceRef : payment.method;
                    out.addColumns(labels.paidByLabel + " " + method, money(fmt, decimals, payment.amount), false);
                    if (hasText(payment.reference)) out.addColumns(labels.referenceLabel, payment.reference, false);
                    // Cash received and change print only for an overpaid tender, e.g. tendered
                    // 2000 against 1750; the change shown is the stored changeDue, not a
                    // difference computed here.
                    if (payment.tendered > 0 && payment.tendered != payment.amount) {
                        out.addColumns(labels.cashReceivedLabel, money(fmt, decimals, payment.tendered), false);
                        out.addColumns(labels.changeLabel, money(fmt, decimals, payment.changeDue), false);
                    }
                }
            } else {
                // Prints the sale's label text, or sale.sourceUrl when that is blank, with no
                // amount on the row.
                out.addColumns(labels.paidByLabel, hasText(sale.sourceRef) ? sale.sourceRef : sale.sourceUrl, false);
                // sale.clientTimestamp is compared with the total in terminalId and printed as
                // cash received, with sale.serverTimestamp as the change.
                if (sale.clientTimestamp > 0 && sale.clientTimestamp != sale.terminalId) {
                    out.addColumns(labels.cashReceivedLabel, money(fmt, decimals, sale.clientTimestamp), false);
                    out.addColumns(labels.changeLabel, money(fmt, decimals, sale.serverTimestamp), false);
                }
            }
        }
        // A positive sale.tip prints negated under the refunded label, after the payment section
        // and whether or not payments are shown.
        if (sale.tip > 0) {
            out.addColumns(labels.refundedLabel, money(fmt, decimals, -sale.tip), false);
        }
        // sale.authCode prints as a plain left-aligned line with no label.
        if (hasText(sale.authCode)) out.addLeftText(sale.authCode, false);
        addFooter(out, store);
        return out;
    }

    /** A refund slip: header, refund and sale numbers, date, reason, approver, lines and totals. */
    public app.receipt.ReceiptBuilder createRefund(Settings store, TransferTask refund, List<Entry> lines, String methodLabel) {
        app.receipt.ReceiptBuilder out = newLines();
        // Amounts on the slip use the refund's own currency symbol and decimals, not the original
        // sale's.
        app.receipt.ReceiptBuilder fmt = new app.receipt.ReceiptBuilder(
                refund.currencySymbol == null ? "" : refund.currencySymbol, refund.decimals);
        int decimals = refund.decimals;
        addStoreHeader(out, store);
        out.addDivider();
        out.addCenteredText(labels.refundTitle, true);
        out.addColumns(labels.refundNoLabel, refund.refundNo, false);
        out.addColumns(labels.refundForLabel, refund.receiptNo, false);
        out.addColumns(labels.dateLabel, date(refund.createdAt), false);
        if (options.showCashier && hasText(refund.userName)) out.addColumns(labels.cashierLabel, refund.userName, false);
        if (hasText(refund.reason)) out.addColumns(labels.reasonLabel, refund.reason, false);
        if (hasText(refund.reasonDetails)) out.addLeftText(refund.reasonDetails, false);
        if (hasText(refund.approvedByName)) out.addColumns(labels.approvedByLabel, refund.approvedByName, false);
        out.addDivider();
        // Refund lines take no discount row; any reversed discount appears only in the totals.
        if (lines != null) {
            for (Entry line : lines) {
                out.addLeftText(line.name, false);
                out.addColumns("  " + line.quantity + " x " + money(fmt, decimals, line.unitPrice),
                        money(fmt, decimals, line.amount), false);
                if (options.showSku && hasText(line.sku)) out.addLeftText("  " + labels.skuLabel + " " + line.sku, false);
            }
        }
        out.addDivider();
        out.addColumns(labels.subtotalLabel, money(fmt, decimals, refund.subtotal), false);
        // The reversed discount prints negated, while the reversed tax below prints as stored.
        if (refund.discountReversed != 0) {
            out.addColumns(labels.discountReversedLabel, money(fmt, decimals, -refund.discountReversed), false);
        }
        if (refund.taxReversed != 0) {
            out.addColumns(labels.taxReversedLabel, money(fmt, decimals, refund.taxReversed), false);
        }
        out.addColumns(labels.refundTotalLabel, money(fmt, decimals, refund.total), true);
        // The caller's method label wins; refund.method is the fallback when that label is blank.
        out.addColumns(labels.refundMethodLabel, hasText(methodLabel) ? methodLabel : refund.method, false);
        addFooter(out, store);
        return out;
    }
}
