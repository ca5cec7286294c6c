package text;

/** String building helpers the compiler outlined from string templates. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /** Appends value and suffix to builder and returns the text. */
    public static String formatLabel(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** prefix + value + suffix. */
    public static String concat(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
