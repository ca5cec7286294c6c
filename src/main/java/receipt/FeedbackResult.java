/*
 * Holds a message with a success flag; of builds one that always reports failure.
 */
package receipt;

public final class FeedbackResult {
    public final boolean success;
    public final String message;
    public FeedbackResult(String message, boolean success) {
        this.success = success;
        this.message = message;
    }
    public static FeedbackResult of(String message) { return new FeedbackResult(message, false); }
}
