package s1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.os.BundleKt;
import androidx.core.util.Preconditions;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Arrays;

import kotlin.Pair;

/**
 * Merged static helpers: B is Room's getColumnIndexOrThrow, D AppCompat's getDrawable, g core's
 * bundleOf and l Preconditions.checkArgument; V is the default text of an ApiError.
 */
public final class a0_2 {

    private a0_2() {
    }

    /** Position of a result column by name; throws when the statement has no such column. */
    public static int B(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }

    public static Drawable D(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Bundle g(Object[] pairs) {
        return BundleKt.bundleOf(Arrays.copyOf(pairs, pairs.length, Pair[].class));
    }

    public static void l(String message, boolean expression) {
        Preconditions.checkArgument(expression, message);
    }

    /** The text shown for an error no screen has its own words for. */
    public static String V(Context context, app.result.ApiError error) {
        return data.CursorUtil.formatError(context, error);
    }
}
