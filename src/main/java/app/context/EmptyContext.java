/*
 * The context with no entries: folding returns the initial value unchanged, lookup finds nothing,
 * plus returns the other context as it is, and minusKey returns this same instance.
 */
package app.context;

import checks.CheckUtils;

import java.io.Serializable;

import function.FoldOperation;

public final class EmptyContext implements ContextNode, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        return initial;
    }

    @Override
    public final ContextEntry get(ContextKey key) {
        CheckUtils.checkParameter(key, "key");
        return null;
    }

    @Override
    public final ContextNode plus(ContextNode context) {
        CheckUtils.checkParameter(context, "context");
        return context;
    }

    @Override
    public final ContextNode minusKey(ContextKey key) {
        CheckUtils.checkParameter(key, "key");
        return (ContextNode) this;
    }

    @Override
    public final int hashCode() {
        // Every empty context has the same hash, and ContextFolder checks for emptiness by
        // comparing identity with INSTANCE.
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
