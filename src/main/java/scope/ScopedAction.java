package scope;

/** CallbackToFutureAdapter.Resolver as the code writes it: attaches the completer of a new future. */
public interface ScopedAction {
    Object invoke(ScopeBuilder builder);
}
