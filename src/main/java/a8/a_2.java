package a8;

import java.util.Iterator;

import androidx.collection.SparseArrayCompat;
import androidx.collection.SparseArrayKt;

/** R8-merged iterator under one name; kind 4 walks the values of a SparseArrayCompat (the real valueIterator). */
public final class a_2 implements Iterator {

    public final int kind;
    private final Iterator values;

    public a_2(int kind, Object source) {
        this.kind = kind;
        this.values = SparseArrayKt.valueIterator((SparseArrayCompat) source);
    }

    @Override
    public boolean hasNext() {
        return values.hasNext();
    }

    @Override
    public Object next() {
        return values.next();
    }
}
