/*
 * Implements five callback interfaces in one class; each caller uses only the method its interface
 * needs. The two `Object` slots are cast differently per method, so the constructor argument order
 * must match the method that will be called. `doWork` uses `kind` to choose between two worker
 * shapes; the other methods ignore it.
 */
package app.sales;

import android.os.Bundle;

import androidx.preference.Preference;

import app.auth.SessionState;
import app.auth.UserSession;
import tasks.Work;
import callbacks.ResultCallback;
import core.AppContainer;
import app.dispatch.ActionTask;
import app.dispatch.PrinterStatusSource;
import app.futures.CancellationFuture;
import concurrent.Completer;
import app.futures.FutureResolver;
import kotlin.Unit;
import app.parcel.FragmentResultCallback;
import receipt.FeedbackResult;
import app.session.AuditLogger;
import lang.SyncWork;
import app.ui.handlers.BackgroundTask;
import app.ui.preferences.PreferenceClickCallback;
import app.ui.preferences.PrintCallback;
import app.workers.CancelFlagRunnable;
import androidx.work.DirectExecutor;

import com.google.android.material.datepicker.d_2;
import com.taldavo.android.ui.login.LoginActivity;
import com.taldavo.android.ui.settings.SettingsFragment;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FlexibleCallback implements
    PrinterStatusSource, PreferenceClickCallback, PrintCallback, FutureResolver, FragmentResultCallback {
    // Selects which of the callbacks below this instance serves.
    public final int kind;
    /**
     * Slot contents per use: `doWork` expects an executor and a worker, `onPreferenceSelected` a
     * fragment and a container, `onValueChanged` a session and a container, `onResult` an activity
     * and a session state, and `resolveStatus` a session and a sale id.
     */
    public final Object first, second;

    public FlexibleCallback(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes `kind` at 4 so `doWork` takes its default branch. The cast makes any worker that is
     * not a `SyncWork` fail here rather than later.
     */
    public FlexibleCallback(final Executor background, final ResultCallback worker) {
        kind = 4;
        first = background;
        second = (SyncWork) worker;
    }

    /**
     * Stores the session first and the container second, the order `onValueChanged` reads them.
     */
    public FlexibleCallback(final AppContainer container, final UserSession session) {
        kind = 2;
        second = container;
        first = session;
    }


    @Override
    public Object doWork(Completer params) {
        switch (kind) {
        case 3: {
            Executor background = (Executor) first;
            Work worker = (Work) second;
            // The same flag object goes to both the cancel listener and the background task, so
            // the two share one state.
            AtomicBoolean done = new AtomicBoolean(false);
            CancelFlagRunnable onCancel = new CancelFlagRunnable(done, 0);
            CancellationFuture future = params.cancellationFuture;
            // The listener is attached only when the future exists. It runs on the direct
            // executor, in the thread that completes the cancellation.
            if (future != null)
                future.addListener(onCancel, DirectExecutor.INSTANCE);
            background.execute(new ActionTask(done, params, worker, 21));
            // This branch returns a marker string; the default branch returns `Unit.INSTANCE`.
            // Both return at once, while the work runs on `background`.
            return "setForegroundAsync";
        }
        default: {
            Executor background = (Executor) first;
            SyncWork worker = (SyncWork) second;
            AtomicBoolean done = new AtomicBoolean(false);
            CancelFlagRunnable onCancel = new CancelFlagRunnable(done, 1);
            CancellationFuture future = params.cancellationFuture;
            if (future != null)
                future.addListener(onCancel, DirectExecutor.INSTANCE);
            background.execute(new ActionTask(done, params, (ResultCallback) worker));
            return Unit.INSTANCE;
        }
        }
    }

    @Override
    public void onPreferenceSelected(Preference preference) {
        // No work happens on the clicking thread; the fragment and container are handed to a
        // background task.
        SettingsFragment fragment = (SettingsFragment) first;
        AppContainer container = (AppContainer) second;
        ((ExecutorService) container.executors.background).execute(
            new BackgroundTask(10, fragment, container));
    }

    @Override
    public boolean onValueChanged(Object newValue) {
		UserSession fragment = (UserSession) first;
		AppContainer container = (AppContainer) second;
		AuditLogger audit = container.auditLogger;
        AppContainer.checkNotNull(audit);
        // The first slot may be null (signed out), in which case the entry carries null actor
        // fields.
        audit.logEvent("SETTINGS_CHANGED", fragment != null ? fragment.id : null,
            fragment != null ? fragment.nickname : null,
            "setting", "backend.offline_only",
            Collections.singletonMap("value", newValue));
        // Always accepts the new value; logging cannot veto it.
        return true;
    }

    @Override
    public void onResult(String requestKey, Bundle result) {
        LoginActivity fragment = (LoginActivity) first;
		SessionState session = (SessionState) second;
		fragment.routeAfterLogin(session);
    }

    @Override
    public FeedbackResult resolveStatus(d_2 printer) {
		UserSession session = (UserSession) first;
		String saleId = (String) second;
		// A missing session short-circuits to `NOT_ALLOWED` without calling the printer.
		if (session == null) return FeedbackResult.of("NOT_ALLOWED");
		return printer.e(saleId, session);
    }
}
