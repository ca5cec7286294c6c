package app.net;

import android.content.Context;

import com.google.android.material.datepicker.c_2;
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
    public static String errorMessage(Context context, c_2 error) {
        if ("DUPLICATE".equals(error.code))
            return context.getString(R.string.customer_duplicate, error.message);
        if ("NOT_ALLOWED".equals(error.code))
            return context.getString(R.string.user_error_not_allowed);
        return data.CursorUtil.formatError(context, error);
    }
}
