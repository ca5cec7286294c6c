package app.net;

import android.content.Context;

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
}
