package a8;

/**
 * R8's outlined string pieces of the app (string templates, and the name of a password-policy
 * issue code).
 */
public final class i {

    private i() {
    }

    /** prefix + a + separator + b */
    public static String d(int a, int b, String prefix, String separator) {
        return prefix + a + separator + b;
    }

    /** prefix + value */
    public static String e(int value, String prefix) {
        return prefix + value;
    }

    /** first + second */
    public static String j(String first, String second) {
        return first + second;
    }

    /** A builder holding prefix + value + suffix, for more to be appended. */
    public static StringBuilder n(int value, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    /**
     * The name of a password-policy issue code (1 too short, 2 too long, 3 no letter and digit,
     * 4 contains the user name), as a WEAK_PASSWORD error carries it.
     */
    public static String v(int code) {
        switch (code) {
            case 1:
                return "TOO_SHORT";
            case 2:
                return "TOO_LONG";
            case 3:
                return "NEEDS_LETTER_DIGIT";
            case 4:
                return "CONTAINS_USERNAME";
            default:
                throw null;
        }
    }
}
