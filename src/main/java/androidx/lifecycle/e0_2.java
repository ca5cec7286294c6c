/*
 * Merges values from other LiveData sources into this one. l wraps each source and its observer in
 * a Source, and m drops it. onActive and onInactive attach or detach every wrapper through
 * observeForever, so sources feed this LiveData only while it has active observers.
 */
package androidx.lifecycle;

import java.util.Iterator;
import java.util.Map;

import androidx.arch.core.internal.SafeIterableMap;

/**
 * androidx MediatorLiveData under its R8 member names (l addSource, m removeSource): sources
 * are observed only while this LiveData is active, as in MediatorLiveData.
 */
public class e0_2<T> extends f0_2<T> {

    private final SafeIterableMap<LiveData<?>, Source<?>> sources = new SafeIterableMap<>();

    public e0_2() {
        super();
    }

    public e0_2(T value) {
        super(value);
    }

    /**
     * Adding the same source twice with the same observer does nothing. Adding it with a different
     * observer throws.
     */
    public final <S> void l(LiveData<S> source, Observer<? super S> onChanged) {
        if (source == null) {
            throw new NullPointerException("source cannot be null");
        }
        Source<S> e = new Source<>(source, onChanged);
        // putIfAbsent returns the earlier wrapper when the source is already present, so the new
        // one is simply discarded.
        Source<?> existing = sources.putIfAbsent(source, e);
        if (existing != null && existing.observer != onChanged) {
            throw new IllegalArgumentException(
                    "This source was already added with the different observer");
        }
        if (existing != null) {
            return;
        }
        // When this LiveData is inactive, plugging waits for onActive.
        if (hasActiveObservers()) {
            e.plug();
        }
    }

    public final <S> void m(LiveData<S> toRemove) {
        // Removing a source that was never added does nothing.
        Source<?> source = sources.remove(toRemove);
        if (source != null) {
            source.unplug();
        }
    }

    @Override
    protected void onActive() {
        for (Iterator<Map.Entry<LiveData<?>, Source<?>>> it = sources.iterator(); it.hasNext(); ) {
            it.next().getValue().plug();
        }
    }

    @Override
    protected void onInactive() {
        for (Iterator<Map.Entry<LiveData<?>, Source<?>>> it = sources.iterator(); it.hasNext(); ) {
            it.next().getValue().unplug();
        }
    }

    private static final class Source<V> implements Observer<V> {
        final LiveData<V> liveData;
        final Observer<? super V> observer;
        /**
         * observeForever replays the current value whenever a wrapper is plugged again. Comparing
         * versions drops that replay: if the wrapper last saw version 3 and the source is still at
         * 3, nothing is forwarded.
         */
        int version = START_VERSION;

        Source(LiveData<V> liveData, Observer<? super V> observer) {
            this.liveData = liveData;
            this.observer = observer;
        }

        void plug() {
            liveData.observeForever(this);
        }

        void unplug() {
            liveData.removeObserver(this);
        }

        @Override
        public void onChanged(V v) {
            if (version != liveData.getVersion()) {
                version = liveData.getVersion();
                observer.onChanged(v);
            }
        }
    }
}
