package h;

import android.app.Activity;
import android.view.MenuInflater;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.WindowDecorActionBar;

/**
 * androidx AppCompatDelegateImpl under its R8 names, around the activity's real delegate:
 * p the host, u the action bar, v the menu inflater, w the title, s the window callback,
 * B initWindowDecorActionBar, c invalidateOptionsMenu.
 */
public final class d0_2 {
    public final AppCompatDelegate delegate;
    public final Object p;
    public a.a_2 u;
    public MenuInflater v;
    public CharSequence w;
    public final y_2 s;

    public d0_2(Object host, AppCompatDelegate delegate) {
        this.delegate = delegate;
        this.p = host;
        this.s = new y_2(this);
        this.w = host instanceof Activity ? ((Activity) host).getTitle() : null;
    }

    /** initWindowDecorActionBar: the real delegate makes the window decor's bar if the theme has one. */
    public final void B() {
        ActionBar bar = delegate.getSupportActionBar();
        if (bar == null) {
            u = null;
        } else if (u == null || u.bar != bar) {
            u = bar instanceof WindowDecorActionBar ? new s0_2((WindowDecorActionBar) bar) : new a.a_2(bar);
        }
    }

    public final void c() {
        delegate.invalidateOptionsMenu();
    }
}
