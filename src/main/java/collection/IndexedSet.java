package collection;

import java.util.LinkedHashSet;

/** androidx.collection ArraySet under the name the code uses: a set kept in insertion order. */
public final class IndexedSet<E> extends LinkedHashSet<E> {
}
