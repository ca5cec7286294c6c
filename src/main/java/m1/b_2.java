package m1;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/** navigation NavBackStackEntry's SavedStateViewModel under its R8 name (private in the library): a the entry's handle. */
public final class b_2 extends ViewModel {
    public final SavedStateHandle a;

    public b_2(SavedStateHandle handle) {
        this.a = handle;
    }
}
