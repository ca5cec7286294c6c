package h;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.db.query.SplashStateHolder;

/**
 * savedstate's Recreator.SavedStateProvider: registers itself with the registry and saves the
 * names of the classes (b) to recreate on the next start.
 */
public final class i implements SavedStateRegistry.SavedStateProvider {

    public final Set<String> b = new LinkedHashSet<>();

    public i(SplashStateHolder registry) {
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("classes_to_restore", new ArrayList<>(b));
        return bundle;
    }
}
