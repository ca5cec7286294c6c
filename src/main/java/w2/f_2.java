package w2;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialAttributes;

/**
 * R8-merged statics under one name: O MaterialAttributes.resolve, Q resolveTypedValueOrThrow,
 * z the saved-state int read (missing key is an error).
 * (Its view lookups stand on app.security.PasswordPolicy.)
 */
public final class f_2 {

    private f_2() {
    }

    public static TypedValue O(Context context, int attr) {
        return MaterialAttributes.resolve(context, attr);
    }

    public static TypedValue Q(Context context, int attr, String errorMessageComponent) {
        return MaterialAttributes.resolveTypedValueOrThrow(context, attr, errorMessageComponent);
    }

    public static int z(String key, Bundle bundle) {
        int value = bundle.getInt(key, Integer.MIN_VALUE);
        if (value == Integer.MIN_VALUE && bundle.getInt(key, 0) == 0) {
            z3.b_2.g(key);
        }
        return value;
    }
}
