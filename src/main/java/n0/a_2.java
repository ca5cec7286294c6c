package n0;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.splashscreen.SplashScreen;

import app.db.query.SplashStateHolder;

/**
 * core-splashscreen's pre-draw listener (kind 0): holds drawing while the splash holder's
 * keep-on-screen condition says so, then removes itself.
 */
public final class a_2 implements ViewTreeObserver.OnPreDrawListener {

    public final SplashStateHolder holder;
    public final View view;
    public final int kind;

    public a_2(SplashStateHolder holder, View view, int kind) {
        this.holder = holder;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onPreDraw() {
        if (((SplashScreen.KeepOnScreenCondition) holder.payload).shouldKeepOnScreen()) {
            return false;
        }
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
