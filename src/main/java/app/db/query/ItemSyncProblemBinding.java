/*
 * Stores the already inflated views of one sync problem row, so the list's adapter can set the
 * texts and hook up the edit, keep local, retry and use server buttons without looking up views
 * again.
 */
package app.db.query;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** View binding of item_sync_problem: one row of the sync problems list. */
public final class ItemSyncProblemBinding {
    public final MaterialCardView root;
    public final MaterialButton edit;
    public final MaterialButton keepLocal;
    public final TextView message;
    public final MaterialButton retry;
    public final TextView state;
    public final TextView title;
    public final MaterialButton useServer;
    public final TextView when;

    /**
     * Keeps each view exactly as passed, with no null checks. The parameters after root are in
     * alphabetical order of their names, not grouped by view type, so a caller passing views by
     * position must keep that order.
     */
    public ItemSyncProblemBinding(MaterialCardView root, MaterialButton edit, MaterialButton keepLocal,
            TextView message, MaterialButton retry, TextView state, TextView title, MaterialButton useServer,
            TextView when) {
        this.root = root;
        this.edit = edit;
        this.keepLocal = keepLocal;
        this.message = message;
        this.retry = retry;
        this.state = state;
        this.title = title;
        this.useServer = useServer;
        this.when = when;
    }
}
