/*
 * Static wrappers that forward permission checks and colour state list lookups to ContextCompat,
 * which handles older API levels.
 */
package e0;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/** androidx ContextCompat under its R8 name. */
public final class e {

    private e() {
    }

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** getColorStateList */
    public static ColorStateList b(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
}
