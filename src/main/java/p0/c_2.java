package p0;

import androidx.core.util.Pools;

/** androidx.core.util.Pools.SimplePool under its R8 name. */
public class c_2<T> extends Pools.SimplePool<T> {

    public c_2(int maxPoolSize) {
        super(maxPoolSize);
    }
}
