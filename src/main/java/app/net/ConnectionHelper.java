package app.net;

import android.content.Context;

import app.result.ApiError;
import com.taldavo.android.R;

/**
 * User messages for the app's error codes.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    /**
     * The message of a customer form code: PHONE_INVALID, EMAIL_INVALID, else the name is
     * required.
     */
    public static String messageFor(Context context, String code) {
        if ("PHONE_INVALID".equals(code))
            return context.getString(R.string.customer_phone_invalid);
        if ("EMAIL_INVALID".equals(code))
            return context.getString(R.string.form_invalid_email);
        return context.getString(R.string.user_name_required);
    }

    /**
     * The message of a failed customer save: a duplicate names the customer that has the same
     * phone or tax id, NOT_ALLOWED is the missing right, anything else the error's own text.
     */
    public static String errorMessage(Context context, ApiError error) {
        if ("DUPLICATE".equals(error.code))
            return context.getString(R.string.customer_duplicate, error.message);
        if ("NOT_ALLOWED".equals(error.code))
            return context.getString(R.string.user_error_not_allowed);
        return data.CursorUtil.formatError(context, error);
    }

    /**
     * The message of a refused sale step on the POS screen: the cart and payment checks have their
     * own texts (amounts in the till's currency), anything else reads like a failed save.
     */
    public static String errorMessage(Context context, ApiError error, app.receipt.ReceiptBuilder currency) {
        String detail = error.detail;
        if ("OUT_OF_STOCK".equals(error.code)) {
            return error.message == null
                    ? context.getString(R.string.pos_error_out_of_stock, detail)
                    : context.getString(R.string.pos_error_out_of_stock_named, error.message, detail);
        }
        if ("PAYMENT_SHORT".equals(error.code) && detail != null) {
            // The detail is the missing amount in minor units.
            String amount = currency.formatAmount(new money.Money(currency.columns, Long.parseLong(detail)));
            return context.getString(R.string.pos_error_payment_short, amount);
        }
        if ("DISCOUNT_LIMIT".equals(error.code))
            return context.getString(R.string.pos_error_discount_limit, detail);
        if ("INVALID_METHOD".equals(error.code))
            return context.getString(R.string.pos_error_invalid_method);
        if ("NOT_SELLABLE".equals(error.code) || "NO_CODE".equals(error.code))
            return context.getString(R.string.pos_error_not_sellable);
        if ("EMPTY_CART".equals(error.code))
            return context.getString(R.string.pos_cart_empty);
        return errorMessage(context, error);
    }
}
