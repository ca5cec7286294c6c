package app.parcel;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/** androidx FragmentResultListener under the name FlexibleCallback uses: onResult is onFragmentResult. */
public interface FragmentResultCallback extends FragmentResultListener {

    void onResult(String requestKey, Bundle result);

    @Override
    default void onFragmentResult(String requestKey, Bundle result) {
        onResult(requestKey, result);
    }
}
