/*
 * Snackbar wrapper for the app. Each make overload creates the bar from text or a string resource
 * and records the duration for the inherited show. Each setAction overload adds an action button
 * and returns this, so calls can be chained.
 */
package notice;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Material's Snackbar under the name the app uses: make, setAction, show. */
public class ClickTargetFragment extends ClickTarget {

    /** The theme attributes Snackbar.make checks (snackbarButtonStyle, snackbarTextViewStyle). */
    public static final int[] STYLE_ATTRS = {
            com.google.android.material.R.attr.snackbarButtonStyle,
            com.google.android.material.R.attr.snackbarTextViewStyle};

    protected ClickTargetFragment(Snackbar snackbar, int duration) {
        super(snackbar, duration);
    }

    public static ClickTargetFragment make(View view, CharSequence text, int duration) {
        // The duration goes both to Snackbar.make and to the wrapper, because show applies the
        // stored duration again just before showing.
        return new ClickTargetFragment(Snackbar.make(view, text, duration), duration);
    }

    public static ClickTargetFragment make(View view, int resId, int duration) {
        // getText resolves the resource through the view's resources and keeps any styling in the
        // string.
        return make(view, view.getResources().getText(resId), duration);
    }

    public final ClickTargetFragment setAction(int resId, View.OnClickListener listener) {
        snackbar.setAction(resId, listener);
        return this;
    }

    public final ClickTargetFragment setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }
}
