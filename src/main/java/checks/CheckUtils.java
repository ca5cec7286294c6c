/*
 * Gives the Kotlin null checks several alias names; every method delegates to one of four
 * Intrinsics calls and returns normally when the value is non-null.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * kotlin.jvm.internal.Intrinsics null checks under the names the code uses: each hands on to the
 * real Intrinsics call (parameter checks throw NullPointerException naming the parameter,
 * expression checks name the expression).
 */
public final class CheckUtils {

    private CheckUtils() {
    }

    /**
     * Throws NullPointerException with no message when value is null; requireNonNull behaves the
     * same.
     */
    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /**
     * The message becomes the NullPointerException's message.
     */
    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    /**
     * checkNotNullParameter, checkParameter and checkParameterNotNull are interchangeable: each
     * names paramName in the exception.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * The four expression checks are interchangeable and name the expression text in the exception
     * when value is null.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void requireNonNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
