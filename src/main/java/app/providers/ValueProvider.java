package app.providers;

/** Supplies the value for a key that a map lacks; the implementations throw instead. */
public interface ValueProvider {
    Object fail();
}
