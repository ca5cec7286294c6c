package androidx.lifecycle;

import android.app.Application;

/** androidx AndroidViewModel under its R8 name. */
public abstract class a_2 extends AndroidViewModel {

    public a_2(Application application) {
        super(application);
    }
}
