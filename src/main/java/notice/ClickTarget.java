package notice;

import android.os.Handler;
import android.os.Looper;

import com.google.android.material.snackbar.Snackbar;

/**
 * Material's BaseTransientBottomBar as the app calls it, around a real Snackbar: duration is
 * applied when shown, dismiss(event) hides it.
 */
public class ClickTarget {
    /** The main-thread handler bars are shown and hidden on. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final Snackbar snackbar;

    /** Snackbar.LENGTH_* or a time in milliseconds. */
    public int duration;

    protected ClickTarget(Snackbar snackbar, int duration) {
        this.snackbar = snackbar;
        this.duration = duration;
    }

    public void show() {
        snackbar.setDuration(duration);
        snackbar.show();
    }

    public final void dismiss(int event) {
        snackbar.dismiss();
    }

    public final void dismiss() {
        snackbar.dismiss();
    }
}
