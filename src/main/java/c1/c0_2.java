package c1;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * androidx Fragment under its R8 name, as the view-model owner the code sees in it:
 * h getViewModelStore, o getDefaultViewModelProviderFactory, d getDefaultViewModelCreationExtras.
 * The app's fragment bases (app.parcel.c0_2, u_2) are it.
 */
public interface c0_2 {

    ViewModelStore h();

    ViewModelProvider.Factory o();

    g1.d_2 d();
}
