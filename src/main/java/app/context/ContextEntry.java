package app.context;

/** kotlin's CoroutineContext.Element: a context of one entry, found by its key. */
public interface ContextEntry extends ContextNode {
    ContextKey getKey();
}
