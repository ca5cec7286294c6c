/*
 * Unchecked exception carrying a message together with its underlying cause.
 */
package exceptions;

public final class WrappedException extends RuntimeException {
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
