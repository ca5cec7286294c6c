/*
 * Restarts the app: it kills the old main process whose pid came in the intent, opens
 * StartupActivity, then ends its own process.
 */
package com.taldavo.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.taldavo.android.ui.startup.StartupActivity;

public final class RestartActivity extends Activity {
    public static final int STABILITY;

    static {
        STABILITY = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra gives -1, and any value of zero or less skips the kill; its own pid is
        // never killed here, because exit below ends this process.
        int intExtra = getIntent().getIntExtra("main_pid", -1);
        if (intExtra > 0) {
            int myPid = Process.myPid();
            if (intExtra != myPid) {
                Process.killProcess(intExtra);
            }
        }
        startActivity(new Intent(this, (Class<?>) StartupActivity.class).addFlags(268468224));
        finish();
        // finish alone would leave this process alive, so the runtime is exited after the next
        // activity is started.
        Runtime.getRuntime().exit(0);
    }
}
