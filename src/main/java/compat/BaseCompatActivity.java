package compat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import app.parcel.x0_2;

import h.d0_2;

/**
 * AppCompatActivity with the R8 member names the screens call: r the fragment manager,
 * p the AppCompat delegate, y onSupportNavigateUp.
 */
public class BaseCompatActivity extends AppCompatActivity {

    /** getSupportFragmentManager */
    public final x0_2 r() {
        return new x0_2(getSupportFragmentManager());
    }

    private d0_2 delegateImpl;

    /** getDelegate, as the AppCompatDelegateImpl around the real delegate */
    public final d0_2 p() {
        if (delegateImpl == null) {
            delegateImpl = new d0_2(this, getDelegate());
        }
        return delegateImpl;
    }

    /** getSupportFragmentManager, as the real FragmentManager */
    public final FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }

    /** onSupportNavigateUp */
    public boolean y() {
        return super.onSupportNavigateUp();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        return y();
    }
}
