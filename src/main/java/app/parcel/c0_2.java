package app.parcel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * androidx Fragment as the first commit calls it (R8 names): each member hands on to the real
 * Fragment. G = onCreateView, P = onViewCreated, H = onDestroyView, rootView = the fragment's view.
 */
public class c0_2 extends Fragment implements c1.c0_2 {

    /** The view returned by G, while it exists (Fragment.mView). */
    public View rootView;

    /** Set by H like Fragment.onDestroyView sets mCalled. */
    public boolean L;

    /**
     * Fragment's own state as the copied fragment-store lines (app.db.query.FragmentStore) read it:
     * q mAdded, k mWho (the unique key), C the child fragment manager, J mRetainInstance.
     */
    public boolean q;
    public String k = java.util.UUID.randomUUID().toString();
    public x0_2 C;
    public boolean J;

    /** Fragment.mArguments under its R8 name, kept in step by setArguments. */
    public Bundle l;

    public View G(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void P(View view, Bundle savedInstanceState) {
    }

    public void H() {
        L = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = G(inflater, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        P(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        H();
        rootView = null;
    }

    /** requireContext */
    public final Context U() {
        return requireContext();
    }

    /** getResources */
    public final Resources s() {
        return getResources();
    }

    /** getLayoutInflater */
    public final LayoutInflater p() {
        return getLayoutInflater();
    }

    /** getString */
    public final String t(int resId) {
        return getString(resId);
    }

    /** getString with format arguments */
    public final String u(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** getParentFragmentManager */
    public final androidx.fragment.app.FragmentManager m() {
        return getParentFragmentManager();
    }

    /** setArguments */
    public final void Z(Bundle args) {
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        l = args;
    }

    /** getActivity: the host activity, null while detached */
    public final androidx.fragment.app.FragmentActivity l() {
        return getActivity();
    }

    /** getContext: the host's context, null while detached */
    public final Context getHostContext() {
        return getContext();
    }

    /** getActivity: the host activity, null while detached */
    public final androidx.fragment.app.FragmentActivity getHostActivity() {
        return getActivity();
    }

    /** getChildFragmentManager */
    public final androidx.fragment.app.FragmentManager childFragmentManager() {
        return getChildFragmentManager();
    }

    /** requireActivity */
    public final androidx.fragment.app.FragmentActivity V() {
        return requireActivity();
    }

    /** requireActivity, under the name RefundObserver calls it */
    public final androidx.fragment.app.FragmentActivity S() {
        return requireActivity();
    }

    /** isAdded: the fragment is attached to its activity */
    public final boolean isAttached() {
        return isAdded();
    }

    /** getDefaultViewModelCreationExtras */
    public final androidx.lifecycle.viewmodel.CreationExtras getCreationExtras() {
        return getDefaultViewModelCreationExtras();
    }

    /** getDefaultViewModelProviderFactory */
    public final androidx.lifecycle.ViewModelProvider.Factory getViewModelFactory() {
        return getDefaultViewModelProviderFactory();
    }

    /** requireArguments */
    public final Bundle T() {
        return requireArguments();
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
