package h;

import androidx.appcompat.app.WindowDecorActionBar;

/** androidx WindowDecorActionBar under its R8 name: the window decor's own action bar. */
public final class s0_2 extends a.a_2 {

    public s0_2(WindowDecorActionBar bar) {
        super(bar);
    }
}
