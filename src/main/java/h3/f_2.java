package h3;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Material BottomSheetDialog with its R8 members: l the sheet's behavior, f makes sure the
 * container and behavior exist.
 */
public final class f_2 extends BottomSheetDialog {
    public Behavior l;

    public f_2(Context context, int theme) {
        super(context, theme);
    }

    /** ensureContainerAndBehavior */
    public final void f() {
        l = new Behavior(getBehavior());
    }

    /**
     * The sheet's BottomSheetBehavior under R8 names: I setState, J skipCollapsed (handed to the
     * real behavior as soon as the sheet changes state, and with every setState).
     */
    public static final class Behavior extends BottomSheetBehavior.BottomSheetCallback {
        public final BottomSheetBehavior<FrameLayout> behavior;
        public boolean J;

        Behavior(BottomSheetBehavior<FrameLayout> behavior) {
            this.behavior = behavior;
            this.J = behavior.getSkipCollapsed();
            behavior.addBottomSheetCallback(this);
        }

        public final void I(int state) {
            behavior.setSkipCollapsed(J);
            behavior.setState(state);
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            behavior.setSkipCollapsed(J);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }
}
