/*
 * An Error that carries a message together with the cause it wraps.
 */
package coroutines;

/** kotlinx.coroutines' CoroutinesInternalError. */
public final class y_2 extends Error {
    public y_2(String message, Throwable cause) {
        super(message, cause);
    }
}
