/*
 * Hands its lifecycle event to the registry the first time it runs. The wasExecuted flag makes any
 * later run of the same instance do nothing.
 */
package androidx.lifecycle;

/**
 * ServiceLifecycleDispatcher's DispatchRunnable: hands one lifecycle event to the registry, once.
 */
public final class y0_2 implements Runnable {
    public final LifecycleRegistry registry;
    public final Lifecycle.Event event;
    public boolean wasExecuted;

    public y0_2(LifecycleRegistry registry, Lifecycle.Event event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!wasExecuted) {
            registry.handleLifecycleEvent(event);
            wasExecuted = true;
        }
    }
}
