package app.errors;

import java.util.NoSuchElementException;

/** A key with no value in a map that must hold it. */
public final class MissingValueException extends NoSuchElementException {
    public MissingValueException(Object key) {
        super("Key " + key + " is missing in the map.");
    }
}
