package e4;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import notice.ClickTargetFragment;

/**
 * Material's Snackbar under its R8 member names: g/f make, h setAction, i show; k is the
 * duration.
 */
public final class k_2 extends ClickTargetFragment {
    public int k;

    private k_2(Snackbar snackbar, int duration) {
        super(snackbar, duration);
        this.k = duration;
    }

    public static k_2 g(View view, CharSequence text, int duration) {
        return new k_2(Snackbar.make(view, text, duration), duration);
    }

    public static k_2 f(View view, int resId, int duration) {
        return g(view, view.getResources().getText(resId), duration);
    }

    public final k_2 h(int resId, View.OnClickListener listener) {
        setAction(resId, listener);
        return this;
    }

    public final void i() {
        duration = k;
        show();
    }
}
