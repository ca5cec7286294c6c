package strings;

/** Names of the rotated log files: "app.1.log", "app.2.log"... */
public final class LogFileNames {
    private LogFileNames() {
    }

    public static String fileName(int index, String prefix, String suffix) {
        return prefix + index + suffix;
    }
}
