package app.parcel;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LifecycleOwner;

/**
 * androidx FragmentManager under its R8 member names, handing on to the real one:
 * D findFragmentById, d0 setFragmentResultListener, L isLoggingEnabled.
 */
public final class x0_2 {
    public final FragmentManager manager;
    /** The manager's fragment store (mFragmentStore) as the copied fragment-store lines read it. */
    public app.db.query.FragmentStore c;

    public x0_2(FragmentManager manager) {
        this.manager = manager;
    }

    public static boolean L(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    public final Fragment D(int id) {
        return manager.findFragmentById(id);
    }

    public final void d0(String requestKey, LifecycleOwner owner, FragmentResultListener listener) {
        manager.setFragmentResultListener(requestKey, owner, listener);
    }
}
