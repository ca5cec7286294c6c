/*
 * Mutable title and body with a timestamp, built either empty or from all three values.
 */
package model;

public final class StampedText {
    public String title;
    public String body;
    public long timestamp;

    /**
     * The timestamp comes first, before title and body.
     */
    public StampedText(final long t, final String title, final String body) {
        this.title = title;
        this.body = body;
        this.timestamp = t;
    }

    public StampedText() {
    }
}
