/*
 * Static helpers: a switchMap built on a mediator, and creation of a SavedStateHandle from extras.
 */
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

/**
 * Merged lifecycle helpers under R8 names: e is Transformations.switchMap (onto e0_2),
 * b is SavedStateHandleSupport.createSavedStateHandle.
 */
public final class s0_2 {

    private s0_2() {
    }

    public static e0_2 e(LiveData source, Function1 transform) {
        e0_2 result = new e0_2();
        result.l(source, new Observer<Object>() {
            LiveData current;

            @Override
            public void onChanged(Object value) {
                LiveData next = (LiveData) transform.invoke(value);
                // The same LiveData keeps its subscription. A null result removes the previous
                // source and leaves the result's value untouched.
                if (current == next) {
                    return;
                }
                if (current != null) {
                    result.m(current);
                }
                current = next;
                if (current != null) {
                    // Values of the current inner LiveData are set on the result through k.
                    result.l(current, result::k);
                }
            }
        });
        return result;
    }

    public static SavedStateHandle b(CreationExtras extras) {
        return SavedStateHandleSupport.createSavedStateHandle(extras);
    }
}
