package data;

import android.content.Context;

import app.result.ErrorCode;

import app.result.ApiError;
import com.taldavo.android.R;

/** Turns an ApiError into the text shown to the user. */
public final class CursorUtil {
    private CursorUtil() {
    }

    /**
     * A storage failure gets the storage text; any other error shows its own message (the
     * server's or the app's), and the generic text when it has none.
     */
    public static String formatError(Context context, ApiError error) {
        if (error == null) {
            return context.getString(R.string.error_unknown);
        }
        if (error.kind == ErrorCode.STORAGE) {
            return context.getString(R.string.error_storage);
        }
        if (error.message != null && !error.message.trim().isEmpty()) {
            return error.message;
        }
        return context.getString(R.string.error_unknown);
    }

    public static String formatRange(Context context, ApiError error) {
        return formatError(context, error);
    }

    /** Same as formatError (the stock adjustment result calls it so). */
    public static String describe(Context context, ApiError error) {
        return formatError(context, error);
    }
}
