package tasks;

import androidx.preference.PreferenceGroupAdapter;

/** A PreferenceGroupAdapter's sync runnable: the adapter rebuilds its visible preferences. */
public final class PostRunnable implements Runnable {

    public final PreferenceGroupAdapter adapter;

    public PostRunnable(PreferenceGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.onPreferenceHierarchyChange(null);
    }
}
