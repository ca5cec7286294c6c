/*
 * A context entry that is also a one-element context: it keeps its key, folds by applying the
 * operation once to the initial value and itself, and hands lookup, combining and key removal to
 * ActionColors helpers.
 */
package app.context;

import function.FoldOperation;
import common.ActionColors;

public abstract class ContextElement implements ContextEntry {
    public final ContextKey key;

    public ContextElement(final ContextKey key) {
        this.key = key;
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        Object ri = operation.fold(initial, this);
        return ri;
    }

    @Override
    public ContextEntry get(ContextKey key) {
        return ActionColors.getElement(this, key);
    }

    @Override
    public final ContextNode plus(ContextNode context) {
        return ActionColors.plusContext(this, context);
    }

    @Override
    public ContextNode minusKey(ContextKey key) {
        return ActionColors.minusElement(this, key);
    }
}
