/*
 * Takes one iterator from the given FilteredSequence at construction and forwards hasNext and next
 * to it, so each instance walks the filtered elements once.
 */
package sequence;

import java.util.Iterator;

/** The iterator of a FilteredSequence. */
public final class SequenceIterator implements Iterator {

    public final Iterator iterator;

    public SequenceIterator(FilteredSequence sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
