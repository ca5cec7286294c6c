package o8;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * kotlinx.coroutines' LockFreeLinkedListNode as the coroutines sources use it: h is the next
 * link, f fixes the links after the next node was marked removed; g and i update _next and
 * _removedRef.
 */
public class LockFreeLinkedListNode {
    public volatile Object _next = this;
    public volatile Object _prev = this;
    public volatile Object _removedRef;

    public static final AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Object> g =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Object> i =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode.class, Object.class, "_removedRef");
    public static final AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Object> prevUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode.class, Object.class, "_prev");

    /** The next link: a node, or a Removed marker once this node was taken out. */
    public final Object h() {
        return _next;
    }

    /** Unlinks this node from its predecessor once its next link holds a Removed marker. */
    public final void f() {
        Object prev = _prev;
        if (prev instanceof LockFreeLinkedListNode) {
            LockFreeLinkedListNode prevNode = (LockFreeLinkedListNode) prev;
            Object next = _next instanceof r_2 ? ((r_2) _next).a : _next;
            g.compareAndSet(prevNode, this, next);
            if (next instanceof LockFreeLinkedListNode) {
                prevUpdater.compareAndSet((LockFreeLinkedListNode) next, this, prevNode);
            }
        }
    }
}
