/*
 * Carries seven flags that are fixed at construction and never change; callers read the public
 * fields directly, in the order address, phone, tax id, cashier, customer, SKU, payment.
 */
package receipt;

/** Which optional parts a receipt shows (the receipt.show_* settings). */
public final class ReceiptOptions {

    public final boolean showAddress;
    public final boolean showPhone;
    public final boolean showTaxId;
    public final boolean showCashier;
    public final boolean showCustomer;
    public final boolean showSku;
    public final boolean showPayment;

    /**
     * Every argument is a boolean, so the compiler cannot catch two swapped values; pass them in
     * the order of the fields.
     */
    public ReceiptOptions(boolean showAddress, boolean showPhone, boolean showTaxId,
                          boolean showCashier, boolean showCustomer, boolean showSku,
                          boolean showPayment) {
        this.showAddress = showAddress;
        this.showPhone = showPhone;
        this.showTaxId = showTaxId;
        this.showCashier = showCashier;
        this.showCustomer = showCustomer;
        this.showSku = showSku;
        this.showPayment = showPayment;
    }
}
