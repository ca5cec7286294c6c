/*
 * Sets up the app process at start and applies stored settings later. onCreate runs first: it
 * skips all setup in the restart helper process, then adds file logging and a crash handler,
 * builds the component container and takes the first network snapshot. initialize needs that
 * container, and it reads settings to set debug logging and the theme, schedules sync and backup,
 * and starts two startup tasks. A synchronized method and a flag make initialize run only once.
 * applyNightMode maps a theme name to a mode and pushes it to live delegates.
 */
package com.taldavo.android.app;

import android.app.ActivityManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import collection.IndexedSet;
import collection.IndexedSetIterator;

import com.taldavo.android.data.backup.BackupController;
import com.taldavo.android.data.backup.BackupWorker;

import compat.NightModeDelegate;
import compat.NightModeDelegateImpl;

import connectivity.DefaultNetworkCallback;

import core.AppContainer;
import core.CrashHandler;
import core.AppLifecycle;
import core.StartupTask;

import app.concurrent.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import app.log.AppLogger;
import app.log.FileLogWriter;

import network.NetworkMonitor;
import network.NetworkState;

import app.session.SettingKey;

import app.refund.SettingsHolder;

import app.db.query.AppStateHolder;

public class PosApp extends Application {
    public static final int STABILITY;
    // Read by callers only to touch this class before they start work.
    public static final int NO_MODE = 0;
    public static final int STARTUP_MODE = 0;
    public static final int mode = 0;
    public static final int flags = 0;
    /**
     * Built in onCreate and left null in the restart helper process.
     */
    public AppContainer components;
    /** The components under the name the POS screen reads them by. */
    public AppContainer container;
    /**
     * Set by initialize on its first call so that later calls do nothing.
     */
    public boolean initialized;
    public boolean ready;

    static {
        STABILITY = 0;
    }

    /**
     * "light" maps to 1 and "dark" to 2; any other string, null included, maps to -1. An unchanged
     * mode returns early, so delegates are only updated on a real change.
     */
    public static void applyNightMode(String str) {
        int i;
        if ("light".equals(str)) {
            i = 1;
        } else {
            i = "dark".equals(str) ? 2 : -1;
        }
        int currentMode = NightModeDelegate.defaultNightMode;
        if (currentMode == i) {
            return;
        }
        if (i != -1 && i != 0 && i != 1 && i != 2) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else if (currentMode != i) {
            NightModeDelegate.defaultNightMode = i;
            // Delegates are walked under delegatesLock; entries are weak references, and cleared
            // ones return null and are skipped.
            synchronized (NightModeDelegate.delegatesLock) {
                IndexedSet delegates = NightModeDelegate.activeDelegates;
                IndexedSetIterator iterator = new IndexedSetIterator(delegates);
                while (iterator.hasNext()) {
                    NightModeDelegate delegate = (NightModeDelegate) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((NightModeDelegateImpl) delegate).applyDayNight(true, true);
                    }
                }
            }
        }
    }

    /**
     * Requires onCreate to have built components, or it fails with a NullPointerException. The
     * flag is set before any step, so if a step throws, a later call will not retry the setup.
     */
    public final synchronized void initialize() {
        if (!this.initialized) {
            this.initialized = true;
            SettingsHolder settings = this.components.settings;
            AppContainer.checkInitialized(settings);
            // parseBoolean is true only for "true" in any case; null or any other text turns debug
            // logging off.
            AppLogger.debugEnabled = Boolean.parseBoolean(settings.getSettingString(SettingKey.DEBUG_LOGGING));
            SettingsHolder settings2 = this.components.settings;
            AppContainer.checkInitialized(settings2);
            applyNightMode(settings2.getSettingString(SettingKey.THEME_MODE));
            SettingsHolder settings3 = this.components.settings;
            AppContainer.checkInitialized(settings3);
            AppLifecycle settingsListener = new AppLifecycle(this);
            ((CopyOnWriteArrayList) settings3.values).add(settingsListener);
            AppStateHolder syncService = this.components.syncService;
            AppContainer.checkInitialized(syncService);
            syncService.scheduleSync();
            BackupController backupController = this.components.backupController;
            AppContainer.checkInitialized(backupController);
            // Backup scheduling takes the current auto-backup setting, which is read once here.
            BackupWorker.schedule(this, backupController.isAutoBackupEnabled());
            SettingsHolder settings4 = this.components.settings;
            AppContainer.checkInitialized(settings4);
            // An immediate sync runs only when COUNTERS_CHECK is "true", on top of the regular
            // schedule above.
            if (Boolean.parseBoolean(settings4.getSettingString(SettingKey.COUNTERS_CHECK))) {
                AppStateHolder syncService2 = this.components.syncService;
                AppContainer.checkInitialized(syncService2);
                syncService2.scheduleSyncNow();
            }
            ((ExecutorService) this.components.executors.ioExecutor).execute(new StartupTask(this, 0));
            ((TaskExecutor) this.components.executors.taskExecutor).execute(new StartupTask(this, 1));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        int sdkInt = Build.VERSION.SDK_INT;
        NetworkCapabilities capabilities = null;
        String processName;
        if (sdkInt >= 28) {
            processName = Application.getProcessName();
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
                processName = null;
                for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                    }
                }
            } else {
                processName = null;
            }
        }
        // The restart helper process skips the app setup.
        if (processName != null && processName.endsWith(":restart")) {
            // components stays null in this process, so initialize must never be called here.
            return;
        }
        // The file sink is added before the first log line, and debug logging stays off until
        // initialize reads the setting.
        FileLogWriter logWriter = new FileLogWriter(new File(getFilesDir(), "logs"));
        AppLogger.sinks.add(logWriter);
        AppLogger.debugEnabled = false;
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is process-wide; this check stops a CrashHandler from wrapping
        // another one, and the previous handler is passed on to the new one.
        if (!(previousHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(logWriter, previousHandler));
        }
        AppLogger.info("App", "Start com.taldavo.android 1.0.0");
        NetworkMonitor networkMonitor = (this.components = new AppContainer(this, logWriter)).networkMonitor;
        this.container = this.components;
        // The lock plus callbackRegistered register the callback at most once per monitor. The
        // flag is set before registering, so a failed attempt is not retried; with no
        // ConnectivityManager the flag stays false.
        synchronized (networkMonitor) {
            if (!networkMonitor.callbackRegistered) {
                ConnectivityManager connectivityManager = networkMonitor.connectivityManager;
                if (connectivityManager != null) {
                    networkMonitor.callbackRegistered = true;
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork != null) {
                        capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    }
                    // No active network, or no capabilities for it, gives the state
                    // NetworkState(false, false).
                    networkMonitor.setState(capabilities == null ? new NetworkState(false, false) : NetworkMonitor.fromCapabilities(capabilities));
                    try {
                        networkMonitor.connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback(2, networkMonitor));
                    } catch (RuntimeException e) {
                        AppLogger.log(3, "Connectivity", "Network callback not registered", e);
                    }
                }
            }
        }
    }
}
