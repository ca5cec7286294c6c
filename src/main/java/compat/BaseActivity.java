package compat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.auth.UserSession;
import app.session.SettingKey;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.login.LoginActivity;

import core.AppContainer;

/**
 * Base class of the screens that need the app's container: components is the container and
 * ready tells whether it finished starting (the screens check it before building their views).
 */
public class BaseActivity extends BaseCompatActivity {

    public AppContainer components;

    public boolean ready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        components = ((PosApp) getApplicationContext()).components;
        ready = components != null && components.isReady();
    }

    /** Minutes without interaction; after the Auto lock setting's number of them the till locks. */
    private final Handler idleTimer = new Handler(Looper.getMainLooper());
    private final Runnable idleMinute = this::onIdleMinute;
    private int idleMinutes;

    @Override
    protected void onResume() {
        super.onResume();
        restartIdleTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        idleTimer.removeCallbacks(idleMinute);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (ready) components.sessionStore.lastInteraction = System.currentTimeMillis();
        restartIdleTimer();
    }

    private void restartIdleTimer() {
        idleMinutes = 0;
        idleTimer.removeCallbacks(idleMinute);
        if (ready) idleTimer.postDelayed(idleMinute, 60_000L);
    }

    private void onIdleMinute() {
        UserSession session = components.sessionStore.currentUser;
        int limit = components.settings.getSettingInt(SettingKey.AUTO_LOCK_MINUTES);
        if (session == null || limit <= 0 || ++idleMinutes < limit) {
            idleTimer.postDelayed(idleMinute, 60_000L);
            return;
        }
        // Locked as on sign-out: the session cleared, its user's name kept for the login screen.
        components.loginManager.auditLog.logAsync("AUTO_LOCK", session.id, session.nickname, "user", session.id, null);
        components.sessionStore.clear();
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
