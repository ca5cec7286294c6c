package app.auth;

import com.taldavo.android.data.remote.TaldaVoAndroidApi;

/** The backend as sign-in sees it: whether online sign-in is possible, and its API. */
public interface AuthBackend {

    /** True when the register is registered, not offline-only, and the network is up. */
    boolean canSignInOnline();

    /** The API of the configured backend, or null when the register is not registered. */
    TaldaVoAndroidApi currentApi();
}
