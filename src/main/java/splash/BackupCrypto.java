package splash;

import androidx.core.splashscreen.SplashScreen;

import app.db.query.SplashStateHolder;

import app.dispatch.ResultListener;

import com.taldavo.android.ui.startup.StartupActivity;

/**
 * core-splashscreen's Impl31, the splash of Android 12 and later: the real SplashScreen is
 * installed on the activity (it applies the post-splash theme) and keeps the system splash up
 * while the condition holds.
 */
public final class BackupCrypto extends SplashStateHolder {
    public SplashScreen splashScreen;

    public BackupCrypto(StartupActivity activity) {
        super(activity);
    }

    @Override
    public void applySplashScreenTheme() {
        splashScreen = SplashScreen.installSplashScreen((StartupActivity) owner);
    }

    @Override
    public void attachPreDrawListener(ResultListener listener) {
        payload = listener;
        splashScreen.setKeepOnScreenCondition(listener);
    }
}
