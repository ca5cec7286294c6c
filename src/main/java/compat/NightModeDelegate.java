package compat;

import java.lang.ref.WeakReference;

import collection.IndexedSet;

/**
 * AppCompatDelegate's night-mode statics as the app reads them. The set of active delegates
 * holds one bridge delegate that hands the default mode to the real AppCompatDelegate, which
 * recreates the open screens.
 */
public abstract class NightModeDelegate {

    /** AppCompatDelegate.MODE_NIGHT_UNSPECIFIED until a mode is set. */
    public static int defaultNightMode = -100;

    public static final Object delegatesLock = new Object();

    private static final NightModeDelegateImpl BRIDGE = new NightModeDelegateImpl();

    public static final IndexedSet<WeakReference<NightModeDelegate>> activeDelegates = new IndexedSet<>();

    static {
        activeDelegates.add(new WeakReference<>(BRIDGE));
    }
}
