package s;

import androidx.collection.SimpleArrayMap;

/** androidx.collection.SimpleArrayMap under its R8 name. */
public class i<K, V> extends SimpleArrayMap<K, V> {

    public i(int capacity) {
        super(capacity);
    }
}
