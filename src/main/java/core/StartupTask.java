package core;

import androidx.lifecycle.g0_2;

import app.log.AppLogger;
import app.session.SettingKey;

import com.taldavo.android.app.PosApp;

import housekeeping.Housekeeper;

import network.NetworkState;

/**
 * The jobs PosApp.initialize starts. Kind 0 runs on the io executor: the daily housekeeping, when
 * its last run is a day old. Kind 1 runs on the main thread: it follows the connectivity and asks
 * for a sync whenever the device comes online.
 */
public final class StartupTask implements Runnable, g0_2 {
    public final PosApp app;
    public final int kind;
    public boolean wasOnline;

    public StartupTask(PosApp app, int kind) {
        this.app = app;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppContainer components = this.app.components;
        if (this.kind == 0) {
            long lastRun = components.settings.getSettingLong(SettingKey.MAINTENANCE_LAST_RUN);
            if (System.currentTimeMillis() - lastRun < Housekeeper.DAILY_INTERVAL_MS) {
                return;
            }
            try {
                new Housekeeper(components.database, components.settings).runHousekeeping();
            } catch (RuntimeException e) {
                AppLogger.log(4, "Housekeeping", "Housekeeping failed", e);
            }
        } else {
            this.wasOnline = components.networkMonitor.state.online;
            components.networkMonitor.current.f(this);
        }
    }

    /** Connectivity changes (kind 1). */
    @Override
    public void b(Object value) {
        NetworkState state = (NetworkState) value;
        boolean online = state != null && state.online;
        if (online && !this.wasOnline) {
            AppLogger.debug("Sync", "Back online: sync requested");
            this.app.components.syncService.scheduleSyncNow();
        }
        this.wasOnline = online;
    }
}
