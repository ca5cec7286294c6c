package app.parcel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * androidx DialogFragment as the first commit calls it (R8 names): f0 = onCreateDialog,
 * H = onDestroyView, Z = setArguments, i0 = show, l0 = cancelable, q0_3 = the dialog.
 */
public class u_2 extends DialogFragment implements c1.c0_2 {

    /** Cancelable flag; callers may set it before the dialog exists. */
    public boolean l0 = true;

    /** The dialog made by f0, once it exists. */
    public Dialog q0_3;

    public Dialog f0(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void H() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(l0);
        q0_3 = f0(savedInstanceState);
        return q0_3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        H();
    }

    public final void Z(Bundle args) {
        setArguments(args);
    }

    public final void i0(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public final void i0(x0_2 manager, String tag) {
        show(manager.manager, tag);
    }

    /** requireContext */
    public final Context U() {
        return requireContext();
    }

    /** getLayoutInflater */
    public final LayoutInflater p() {
        return getLayoutInflater();
    }

    /** requireArguments */
    public final Bundle T() {
        return requireArguments();
    }

    /** getString */
    public final String t(int resId) {
        return getString(resId);
    }

    /** getString with format arguments */
    public String u(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** getResources */
    public final android.content.res.Resources s() {
        return getResources();
    }

    /** dismiss */
    public final void d0() {
        dismiss();
    }

    /** isAdded */
    public final boolean z() {
        return isAdded();
    }

    /** getParentFragmentManager */
    public final FragmentManager m() {
        return getParentFragmentManager();
    }

    /** getViewModelStore */
    @Override
    public final androidx.lifecycle.ViewModelStore h() {
        return getViewModelStore();
    }

    /** getDefaultViewModelProviderFactory */
    @Override
    public final androidx.lifecycle.ViewModelProvider.Factory o() {
        return getDefaultViewModelProviderFactory();
    }

    /** getDefaultViewModelCreationExtras */
    @Override
    public final g1.d_2 d() {
        return new g1.d_2(getDefaultViewModelCreationExtras());
    }
}
