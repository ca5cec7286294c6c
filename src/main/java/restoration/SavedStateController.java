package restoration;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * savedstate's SavedStateRegistryImpl: the providers by key (components, guarded by lock), the
 * restored state, and the attached / restored / saving-allowed flags.
 */
public final class SavedStateController {

    public final SavedStateRegistryOwner owner;
    public final Object lock = new Object();
    public final Map components = new LinkedHashMap();
    public boolean attached;
    public Bundle restoredState;
    public boolean restored;
    public boolean allowingSavingState = true;

    public SavedStateController(SavedStateRegistryOwner owner) {
        this.owner = owner;
    }

    /**
     * Attaches once, while the owner is still INITIALIZED: the real Recreator joins the owner's
     * lifecycle, and saving is allowed from ON_START until ON_STOP.
     */
    public void attach() {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        if (attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
        lifecycle.addObserver(new Recreator(owner));
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                allowingSavingState = true;
            } else if (event == Lifecycle.Event.ON_STOP) {
                allowingSavingState = false;
            }
        });
        attached = true;
    }
}
