package core;

import com.taldavo.android.app.PosApp;

/**
 * PosApp's listener on the settings store: SettingsHolder.setSetting applies each changed setting
 * to this app (debug logging, theme, sync schedule, backup schedule).
 */
public final class AppLifecycle {
    public final PosApp app;

    public AppLifecycle(PosApp app) {
        this.app = app;
    }
}
