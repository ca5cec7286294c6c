package startup;

import android.app.Application;

import androidx.lifecycle.a_2;
import androidx.lifecycle.f0_2;

import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.setup.SetupActivity;

import java.util.concurrent.ExecutorService;

import app.log.AppLogger;

import core.AppContainer;

/**
 * The startup screen's model. On the io executor it applies a staged restore (RestoreInstaller),
 * opens the database and readies the container (AppContainer.ensureReady), runs PosApp.initialize,
 * then posts where to go: SetupActivity while no super admin exists, else LoginActivity. A failure
 * posts an error message instead; start() runs the whole sequence again (the retry button).
 * messages carries an Outcome.
 */
public final class StartupModel extends a_2 {

    /** Where startup ended: an activity to open, or the string res of an error to show. */
    public static final class Outcome {
        public final Class target;
        public final int errorRes;

        public Outcome(Class target, int errorRes) {
            this.target = target;
            this.errorRes = errorRes;
        }
    }

    public final f0_2 messages = new f0_2();
    public volatile boolean running;

    public StartupModel(Application application) {
        super(application);
        start();
    }

    /** Runs the startup on the io executor; ignored while a run is under way. */
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        PosApp app = (PosApp) getApplication();
        ((ExecutorService) app.components.executors.io).execute(this::run);
    }

    public void run() {
        PosApp app = (PosApp) getApplication();
        AppContainer container = app.components;
        Outcome outcome;
        try {
            if (!container.isReady()) {
                // A staged restore must be in place before the database is opened.
                if (container.restoreInstaller.applyStagedRestore() == 2) {
                    AppLogger.info("Startup", "Staged restore applied");
                }
                container.ensureReady();
            }
            app.initialize();
            boolean hasAdmin = container.database.storeSettingsDao().countSuperAdmins() > 0;
            AppLogger.info("Startup", hasAdmin ? "Ready" : "Ready, no super admin yet: setup");
            outcome = new Outcome(hasAdmin ? LoginActivity.class : SetupActivity.class, 0);
        } catch (RuntimeException e) {
            AppLogger.log(4, "Startup", "Startup failed", e);
            outcome = new Outcome(null, R.string.error_unknown);
        }
        this.running = false;
        this.messages.i(outcome);
    }
}
