/*
 * Wraps the insertion-ordered iterator of an IndexedSet, forwarding each call.
 */
package collection;

import java.util.Iterator;

/** ArraySet's element iterator. */
public final class IndexedSetIterator<E> implements Iterator<E> {
    private final Iterator<E> iterator;

    public IndexedSetIterator(IndexedSet<E> set) {
        this.iterator = set.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public E next() {
        return iterator.next();
    }

    /**
     * Removes the last element returned from the set itself; calling it before next throws
     * IllegalStateException.
     */
    @Override
    public void remove() {
        iterator.remove();
    }
}
