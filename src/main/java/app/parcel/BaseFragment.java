package app.parcel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class of the app's screens: the androidx Fragment (c0_2) under its real member names.
 * onCreateView takes no saved state; the screens never read it there.
 */
public abstract class BaseFragment extends c0_2 {

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public final View G(LayoutInflater inflater, ViewGroup container) {
        return onCreateView(inflater, container);
    }
}
