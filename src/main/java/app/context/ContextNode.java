/*
 * A context that can be folded, searched by key, combined and reduced by key.
 */
package app.context;

import function.FoldOperation;

public interface ContextNode {
    Object fold(Object initial, FoldOperation operation);

    ContextEntry get(ContextKey key);

    ContextNode plus(ContextNode context);

    ContextNode minusKey(ContextKey key);
}
