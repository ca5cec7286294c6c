package startup;

import core.AppContainer;
import app.ui.handlers.BackgroundTask;

import android.view.View;

import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.startup.StartupActivity;

import androidx.activity.result.ActivityResultLauncher;

import java.util.concurrent.ExecutorService;

public final class StartupClickListener implements View.OnClickListener {
    public final int kind;
    public final StartupActivity activity;

    public StartupClickListener(StartupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        StartupActivity activity = this.activity;
        switch (kind) {
            case 0:
                int defaultMessageRes = StartupActivity.DEFAULT_MESSAGE_RES;
                int startupMode = PosApp.STARTUP_MODE;
                // The container comes from the application object, so every listener shares the
                // same thread pools.
                AppContainer components = ((PosApp) activity.getApplicationContext()).components;
                ((ExecutorService) components.threadPools.executor).execute(new BackgroundTask(16, activity, components));
                return;
            // The default branch covers every kind except 0.
            default:
                ((ActivityResultLauncher) activity.presenter.picker).launch(new String[]{"*/*"});
                return;
        }
    }
}
