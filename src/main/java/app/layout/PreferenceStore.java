package app.layout;

import android.widget.ScrollView;
import android.widget.TextView;

/** The views of fragment_setup_finish: the scrolling root and the setup summary text. */
public final class PreferenceStore {
    public final ScrollView root;
    public final TextView summary;

    public PreferenceStore(ScrollView root, TextView summary) {
        this.root = root;
        this.summary = summary;
    }
}
