package codes;

/**
 * Helpers for the app's int codes that start at 1 (session states, user errors, password issues,
 * backend states, log levels): the index a code has among its kind's codes, and the codes of a kind.
 */
public final class LoginErrorCodes {
    private LoginErrorCodes() {
    }

    /** The index of a code: 1 gives 0, 2 gives 1 and so on. 0 is no code and throws. */
    public static int classify(int code) {
        if (code == 0) {
            throw new NullPointerException("No code");
        }
        return code - 1;
    }

    public static int ordinal(int code) {
        return classify(code);
    }

    public static int levelOf(int level) {
        return classify(level);
    }

    public static int severityOf(int level) {
        return classify(level);
    }

    /** The codes 1..count of a kind. */
    public static int[] codesFor(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int[] codesOf(int count) {
        return codesFor(count);
    }
}
