/*
 * An immutable chain of context elements. Each node holds one element and the context to its left,
 * and the leftmost end is a bare element. get walks leftward, fold visits elements from the
 * leftmost inward, and minusKey rebuilds nodes only above the removed element. Equality treats the
 * chain as a set, compared by size and membership.
 */
package app.context;

import java.io.Serializable;

import function.FoldOperation;

/**
 * kotlin's CombinedContext: element added on top of the context left (which holds no element
 * with the same key).
 */
public final class ColorStateListInflater implements ContextNode, Serializable {
    public final ContextEntry element;
    public final ContextNode left;

    public ColorStateListInflater(ContextEntry element, ContextNode left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public ContextEntry get(ContextKey key) {
        // A loop replaces recursion over the nodes. At the leftmost non-node, that context's own
        // get gives the answer.
        ColorStateListInflater cur = this;
        while (true) {
            ContextEntry found = cur.element.get(key);
            if (found != null) {
                return found;
            }
            ContextNode next = cur.left;
            if (next instanceof ColorStateListInflater) {
                cur = (ColorStateListInflater) next;
            } else {
                return next.get(key);
            }
        }
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        // The left part is folded first, so operation sees elements oldest first.
        return operation.fold(left.fold(initial, operation), element);
    }

    @Override
    public ContextNode plus(ContextNode context) {
        return common.ActionColors.plusContext(this, context);
    }

    @Override
    public ContextNode minusKey(ContextKey key) {
        // Keys are unique in a chain, so dropping this node leaves left exactly as it was.
        if (element.get(key) != null) {
            return left;
        }
        ContextNode newLeft = left.minusKey(key);
        // When nothing was removed, the same instance is returned.
        if (newLeft == left) {
            return this;
        }
        // If the left side collapses to empty, the element alone serves as the context.
        if (newLeft == EmptyContext.INSTANCE) {
            return element;
        }
        return new ColorStateListInflater(element, newLeft);
    }

    private int size() {
        // The count starts at two: this node's element plus the leftmost element. For example,
        // node(C, node(B, A)) makes one loop step and gives 3.
        int size = 2;
        ContextNode cur = left;
        while (cur instanceof ColorStateListInflater) {
            cur = ((ColorStateListInflater) cur).left;
            size++;
        }
        return size;
    }

    private boolean contains(ContextEntry entry) {
        ContextEntry found = get(entry.getKey());
        return found != null && found.equals(entry);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ColorStateListInflater)) {
            return false;
        }
        ColorStateListInflater that = (ColorStateListInflater) other;
        // Same size and every element found in the other chain means equal, whatever their order.
        if (that.size() != size()) {
            return false;
        }
        ColorStateListInflater cur = this;
        while (true) {
            if (!that.contains(cur.element)) {
                return false;
            }
            ContextNode next = cur.left;
            if (next instanceof ColorStateListInflater) {
                cur = (ColorStateListInflater) next;
            } else {
                return that.contains((ContextEntry) next);
            }
        }
    }

    @Override
    public int hashCode() {
        // A sum of element hashes does not depend on order, which matches equals.
        return left.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        return "[" + fold("", new ContextFolder(0)) + "]";
    }
}
