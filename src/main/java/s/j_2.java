package s;

import androidx.collection.SparseArrayCompat;

/** androidx.collection SparseArrayCompat under its R8 name (subclass): c get. */
public class j_2<E> extends SparseArrayCompat<E> {

    public j_2(int initialCapacity) {
        super(initialCapacity);
    }

    public E c(int key) {
        return get(key);
    }
}
