package app.ui.preferences;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.taldavo.android.R;

import recycler.PreferenceViewHolder;

/**
 * RecyclerView {@link PreferenceViewHolder} that caches commonly used child views so callers
 * don't have to call {@link android.view.View#findViewById} on every bind pass.
 */
public final class PreferenceHolder extends PreferenceViewHolder {

    /**
     * The item view's background as it was when the holder was created.
     */
    public final Drawable background;

    /**
     * Views keyed by id. Pre-populated in the constructor with {@code android.R.id.title},
     * {@code android.R.id.summary}, {@code android.R.id.icon}, {@code R.id.icon_frame} and
     * {@code android.R.id.icon_frame}; other ids are added lazily.
     */
    public final SparseArray viewCache = new SparseArray<>(4);

    /**
     * The title view's text colours as they were when the holder was created;
     * {@code null} if there is no title view.
     */
    public ColorStateList textColors;

    public boolean selected;

    public boolean dimmed;

    /**
     * An id absent from the layout is stored as a null entry, which findCachedView treats as a
     * miss.
     */
    public PreferenceHolder(View view) {
        super(view);

        // Pre-populate the view cache with the standard preference layout ids.
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        viewCache.put(android.R.id.title, titleView);
        viewCache.put(android.R.id.summary, view.findViewById(android.R.id.summary));
        viewCache.put(android.R.id.icon, view.findViewById(android.R.id.icon));
        // Both icon_frame ids are cached because a layout may use either one.
        viewCache.put(R.id.icon_frame, view.findViewById(R.id.icon_frame));
        viewCache.put(android.R.id.icon_frame, view.findViewById(android.R.id.icon_frame));

        // Captured here, before any bind pass has run on this holder.
        this.background = view.getBackground();

        // Left null when the layout has no title view, so readers must check for null.
        if (titleView != null) textColors = titleView.getTextColors();
    }

    // ---------------------------------------------------------------------
    // Cached view access
    // ---------------------------------------------------------------------

    /**
     * Returns the view with the given id, caching the result for future calls.
     * If the view is already cached that cached reference is returned; otherwise
     * the item view is searched and (if non-null) the result is stored for
     * future use.
     */
    public final View findCachedView(int viewId) {
        View cached = (View) viewCache.get(viewId);
        if (cached != null) return cached;

        View found = itemView.findViewById(viewId);
        // Null results are not stored, so a missing id costs a findViewById on every call.
        if (found != null) viewCache.put(viewId, found);
        return found;
    }
}
