package exceptions;

/** The local database's encryption key cannot be read, or is missing while the database exists. */
public final class KeyAccessException extends RuntimeException {

    public KeyAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
