package format;

import app.receipt.ReceiptBuilder;
import money.Money;

/** Money text for the screens: an amount in minor units shown with a currency formatter. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** The amount of {@code units} at {@code decimals} places, e.g. 12345 at 2 gives "$123.45". */
    public static String formatAmount(long units, int decimals, ReceiptBuilder currency) {
        return currency.formatAmount(new Money(decimals, units));
    }
}
