package compat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.parcel.x0_2;

/**
 * AppCompatActivity with the R8 member names the screens call: r the fragment manager,
 * p the AppCompat delegate, y onSupportNavigateUp.
 */
public class BaseCompatActivity extends AppCompatActivity {

    /** getSupportFragmentManager */
    public final x0_2 r() {
        return new x0_2(getSupportFragmentManager());
    }

    /** getDelegate */
    public final AppCompatDelegate p() {
        return getDelegate();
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
