package parcel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * androidx BackStackRecord as SetupActivity drives it: the custom animations in effect go with
 * each op, and manager.execSingleAction runs the ops through a real transaction of the
 * FragmentManager, committed at once (commitNow).
 */
public final class FragmentTransaction {
    public final Manager manager;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public boolean addToBackStack;
    public boolean allowAddToBackStack = true;

    final ArrayList<Op> ops = new ArrayList<>();

    public FragmentTransaction(FragmentManager manager) {
        this.manager = new Manager(manager);
    }

    public final FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        ops.add(new Op(containerViewId, fragment, tag, enterAnim, exitAnim, popEnterAnim, popExitAnim));
        return this;
    }

    /** A replace op with the animations set when it was added. */
    static final class Op {
        final int containerViewId;
        final Fragment fragment;
        final String tag;
        final int enterAnim;
        final int exitAnim;
        final int popEnterAnim;
        final int popExitAnim;

        Op(int containerViewId, Fragment fragment, String tag, int enterAnim, int exitAnim,
                int popEnterAnim, int popExitAnim) {
            this.containerViewId = containerViewId;
            this.fragment = fragment;
            this.tag = tag;
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }

    /** The FragmentManager the transaction belongs to. */
    public static final class Manager {
        public final FragmentManager fragmentManager;

        Manager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /** Runs the transaction now, off the back stack (commitNow / commitNowAllowingStateLoss). */
        public final void execSingleAction(FragmentTransaction transaction, boolean allowStateLoss) {
            androidx.fragment.app.FragmentTransaction real = fragmentManager.beginTransaction();
            for (Op op : transaction.ops) {
                real.setCustomAnimations(op.enterAnim, op.exitAnim, op.popEnterAnim, op.popExitAnim);
                real.replace(op.containerViewId, op.fragment, op.tag);
            }
            if (allowStateLoss) {
                real.commitNowAllowingStateLoss();
            } else {
                real.commitNow();
            }
        }
    }
}
