/*
 * Holds one preference adapter together with a Handler bound to the main looper and a PostRunnable
 * built from that same adapter, all fixed at construction.
 */
package prefs;

import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceGroupAdapter;

import tasks.PostRunnable;

/** A PreferenceGroupAdapter with its main-thread handler and its sync runnable. */
public final class PreferenceHelper {

    public final PreferenceGroupAdapter adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PostRunnable syncRunnable;

    public PreferenceHelper(PreferenceGroupAdapter adapter) {
        this.adapter = adapter;
        this.syncRunnable = new PostRunnable(adapter);
    }
}
