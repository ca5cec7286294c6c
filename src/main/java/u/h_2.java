package u;

import androidx.concurrent.futures.AbstractResolvableFuture;

/** androidx.concurrent AbstractResolvableFuture under its R8 name (the future the atomic helper updates). */
public abstract class h_2<V> extends AbstractResolvableFuture<V> {

    protected h_2() {
    }
}
