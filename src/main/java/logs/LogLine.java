/*
 * Immutable entry holding a numeric level, a time string and message text.
 */
package logs;

public final class LogLine {
    public final String text;
    public final String time;
    public final int level;

    public LogLine(int level, String time, String text) {
        this.time = time;
        this.level = level;
        this.text = text;
    }
}
