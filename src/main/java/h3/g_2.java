package h3;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import app.parcel.u_2;

/**
 * Material BottomSheetDialogFragment with the R8 members its subclasses use: the dialog is a
 * BottomSheetDialog (f_2); G onCreateView, P onViewCreated, N onStart, w getViewLifecycleOwner,
 * V the parent fragment (the sheet shares its view models).
 */
public class g_2 extends u_2 {

    @Override
    public Dialog f0(Bundle savedInstanceState) {
        return new f_2(requireContext(), getTheme());
    }

    public View G(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void P(View view, Bundle savedInstanceState) {
    }

    public void N() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return G(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        P(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        N();
    }

    /** requireParentFragment */
    public final c1.c0_2 V() {
        return (c1.c0_2) requireParentFragment();
    }

    /** getViewLifecycleOwner */
    public final LifecycleOwner w() {
        return getViewLifecycleOwner();
    }
}
