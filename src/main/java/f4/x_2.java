package f4;

import androidx.core.splashscreen.SplashScreen;

/** R8 lambda group; kind 16 is core-splashscreen's default keep-on-screen condition (never keep). */
public final class x_2 implements SplashScreen.KeepOnScreenCondition {

    public final int kind;

    public x_2(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return false;
    }
}
