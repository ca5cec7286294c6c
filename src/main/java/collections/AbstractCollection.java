package collections;

/**
 * kotlin's AbstractCollection for Java subclasses: a read-only collection whose size comes from
 * getSize; contains, toString and the rest are java.util.AbstractCollection's.
 */
public abstract class AbstractCollection<E> extends java.util.AbstractCollection<E> {

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public boolean add(E element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
