package logging;

/** The letters of the log levels: 1 debug D, 2 info I, 3 warning W, 4 error E. */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static char toLevelChar(int level) {
        switch (level) {
            case 1:
                return 'D';
            case 2:
                return 'I';
            case 3:
                return 'W';
            case 4:
                return 'E';
            default:
                throw new IllegalArgumentException("Unknown log level " + level);
        }
    }

    public static char forLevel(int level) {
        return toLevelChar(level);
    }

    public static char levelName(int level) {
        return toLevelChar(level);
    }
}
