package bundles;

import android.os.Bundle;

/** savedstate's SavedStateWriter.putSavedState: a nested Bundle under a key. */
public final class BundleWriter {

    private BundleWriter() {
    }

    public static void putBundle(Bundle target, String key, Bundle value) {
        target.putBundle(key, value);
    }
}
