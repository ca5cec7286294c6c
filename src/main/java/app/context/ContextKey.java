package app.context;

/** kotlin's CoroutineContext.Key: identifies one kind of element. */
public interface ContextKey {
}
