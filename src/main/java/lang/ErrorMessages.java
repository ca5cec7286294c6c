package lang;

/** Outlined string templates (prefix + value + suffix) as R8 left them. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String concat(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix + value */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static StringBuilder concatBuilder(String prefix, String value, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }
}
