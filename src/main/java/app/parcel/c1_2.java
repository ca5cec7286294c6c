package app.parcel;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/** androidx FragmentResultListener under its R8 name: d is onFragmentResult. */
public interface c1_2 extends FragmentResultListener {

    void d(String requestKey, Bundle result);

    @Override
    default void onFragmentResult(String requestKey, Bundle result) {
        d(requestKey, result);
    }
}
