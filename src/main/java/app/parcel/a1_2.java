package app.parcel;

import android.util.Log;

import java.util.HashMap;

/**
 * androidx FragmentManagerViewModel under its R8 name: the retained fragments by their key (mWho),
 * f removeRetainedFragment.
 */
public final class a1_2 {
    public final HashMap<String, c0_2> retained = new HashMap<>();
    /** Set once the state is saved; no retained fragment is removed after that. */
    public boolean stateSaved;

    public void f(c0_2 fragment) {
        if (stateSaved) {
            if (x0_2.L(2)) {
                Log.v("FragmentManager", "Ignoring removeRetainedFragment as the state is already saved");
            }
            return;
        }
        if (retained.remove(fragment.k) != null && x0_2.L(2)) {
            Log.v("FragmentManager", "Updating retained Fragments: Removed " + fragment);
        }
    }
}
