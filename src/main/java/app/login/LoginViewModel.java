/*
 * Holds login screen state: loading, created with Boolean.FALSE, result, created empty, and the
 * AppContainer taken from the application's components field.
 */
package app.login;

import android.app.Application;

import androidx.lifecycle.a_2;
import androidx.lifecycle.f0_2;

import com.taldavo.android.app.PosApp;

import core.AppContainer;

public class LoginViewModel extends a_2 {

    public final AppContainer repository;

    public final f0_2 loading = new f0_2(Boolean.FALSE);

    public final f0_2 result = new f0_2();

    public LoginViewModel(Application app) {
        super(app);
        int mode = PosApp.NO_MODE;
        // The application context must be a PosApp, or this cast throws ClassCastException.
        this.repository = ((PosApp) app.getApplicationContext()).components;
    }
}
