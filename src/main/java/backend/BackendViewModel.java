/*
 * Holds the backend screen's observable state and starts its background work. It exposes three
 * holders: settings for the snapshot, busy as a single-job guard, and syncState for action
 * results. Login and the connection check both set busy before queueing a job on the network
 * executor, while settings refreshes run on the io executor and the first one starts at
 * construction.
 */
package backend;

import android.app.Application;

import androidx.lifecycle.f0_2;

import app.auth.UserSession;
import core.AppContainer;
import app.ui.product.ProductLoadTask;

import com.taldavo.android.app.PosApp;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class BackendViewModel extends androidx.lifecycle.a_2 {

    public final f0_2 settings = new f0_2();

    // One at a time: while a check, save or login is running, another
    // action does nothing until this one is done.
    public final f0_2 busy = new f0_2 (Boolean.FALSE);

    public final f0_2 syncState = new f0_2();

    public final AppContainer repository;

    public BackendViewModel (Application app) {
        super (app);
        final int flags = PosApp.flags;
        // The components come from the application object, so every instance of this view model
        // works on the same repository.
        repository = ((PosApp) app.getApplicationContext()).components;
        refreshSettings();
    }

    public final void login (final String url,
                 final String username,
                 final char[] password,
                 final String otp,
                 final String apiKey,
                 final String body) {

        // login checks busy itself, so a call made while a job runs is dropped even if its button
        // has not been disabled yet.
        if (Boolean.TRUE.equals (busy.d())) {
            // Wipe the password that will not be used.
            Arrays.fill (password, '\0');
            return;
        }

        busy.k (Boolean.TRUE);

        final UserSession session = repository.sessionHolder.session;

        final ExecutorService executor = (ExecutorService) repository.executors.network;
        // The password array is passed on as the same reference, so the task works on the array
        // the form created.
        final ProductLoadTask task = new ProductLoadTask (this, url, username, password, otp, apiKey, body, session, 2);
        executor.execute (task);
    }

    public final void refreshSettings() {
        final ExecutorService executor = (ExecutorService) repository.executors.io;
        executor.execute (new BackendTask (this, 1));
    }
}
