/*
 * Shows the startup screen. It picks a splash-screen helper by platform level, inflates the layout
 * and checks that each required child view exists, then wires three buttons and observes the
 * model's messages. The found views are kept in binding, which showMessage reads, so showMessage
 * depends on onCreate having finished its lookups. The activity is passed to its RestoreManager in
 * both constructor arguments, and currentActivity returns it only while it is not finishing. A
 * missing view stops creation with an exception that names the first absent ID.
 */
package com.taldavo.android.ui.startup;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.dispatch.ResultListener;

import app.db.query.CustomerPickerBinding;
import app.db.query.RestoreManager;
import app.db.query.SplashStateHolder;

import app.sales.ObserverCallback;

import app.ui.handlers.ActionClickListener;

import app.refund.SettingsHolder;

import backup.ui.ProgressView;

import startup.StartupClickListener;
import startup.StartupModel;

import splash.BackupCrypto;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.security.PasswordPolicy;

import compat.BaseCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.taldavo.android.R;

public class StartupActivity extends BaseCompatActivity implements ProgressView {

    /**
     * Zero means no resource: showMessage falls back to messageResId only when it is non-zero.
     */
    public static final int DEFAULT_MESSAGE_RES = 0;
    /**
     * Assigned only after every view lookup in onCreate succeeds, and null before that.
     */
    public SettingsHolder binding;
    /**
     * Field initializers run during construction, so this object is built before onCreate and
     * before binding exists.
     */
    public final RestoreManager presenter =
            new RestoreManager(this, this);
    public boolean autoRetry = true;

    @Override
    public final Activity currentActivity() {
        // Returns null once finishing has begun, so callers never get an activity that is being
        // torn down.
        return isFinishing() ? null : this;
    }
    /**
     * Text resource used when showMessage receives null; zero leaves the previous text in place.
     */
    public int messageResId;

    /**
     * Switches between two states. A non-null message shows the progress indicator and the text
     * and hides the LinearLayout group. Null hides the indicator, shows the group and, if
     * messageResId is non-zero, uses that resource as the text. For example, showMessage(null)
     * with messageResId 0 only swaps visibility.
     */
    @Override
    public final void showMessage(String message) {
        ((CircularProgressIndicator) binding.extra).setVisibility(message != null ? View.VISIBLE : View.GONE);
        ((LinearLayout) binding.owner).setVisibility(message == null ? View.VISIBLE : View.GONE);
        if (message != null) {
            ((TextView) binding.data).setText(message);
        } else if (messageResId != 0) {
            ((TextView) binding.data).setText(messageResId);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Platform level S and above get the BackupCrypto subtype; earlier levels use the base
        // SplashStateHolder.
        SplashStateHolder splashStateHolder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new BackupCrypto(this)
                : new SplashStateHolder(this);
        // Runs before super.onCreate so the theme is in place when the activity's window is set
        // up.
        splashStateHolder.applySplashScreenTheme();
        super.onCreate(savedInstanceState);
        splashStateHolder.attachPreDrawListener(new ResultListener(4, this));

        View view = getLayoutInflater().inflate(R.layout.activity_startup, null, false);
        // Tracks which view lookup failed for the error message below.
        int missingId = R.id.errorGroup;
        // Each lookup first records its ID in missingId, so when a lookup returns null the
        // exception after the nest names exactly that view. For example, a layout without
        // R.id.progress reports progress.
        LinearLayout errorGroup = (LinearLayout) PasswordPolicy.findChildView(view, R.id.errorGroup);
        if (errorGroup != null) {
            missingId = R.id.message;
            TextView message = (TextView) PasswordPolicy.findChildView(view, R.id.message);
            if (message != null) {
                missingId = R.id.progress;
                CircularProgressIndicator progress = (CircularProgressIndicator) PasswordPolicy.findChildView(view,
                        R.id.progress);
                if (progress != null) {
                    missingId = R.id.restoreButton;
                    MaterialButton restoreButton = (MaterialButton) PasswordPolicy.findChildView(view,
                            R.id.restoreButton);
                    if (restoreButton != null) {
                        missingId = R.id.retryButton;
                        MaterialButton retryButton = (MaterialButton) PasswordPolicy.findChildView(view,
                                R.id.retryButton);
                        if (retryButton != null) {
                            missingId = R.id.shareLogsButton;
                            MaterialButton shareLogsButton = (MaterialButton) PasswordPolicy.findChildView(view,
                                    R.id.shareLogsButton);
                            if (shareLogsButton != null) {
                                ScrollView root;
                                // The cast assumes the inflated layout's top view is a ScrollView,
                                // which is also used as the content view.
                                binding = new SettingsHolder(root = (ScrollView) view, errorGroup, message,
                                        progress, restoreButton, retryButton, shareLogsButton);
                                setContentView(root);

                                // The key built below matches the default ViewModelProvider key
                                // format, so this returns the same StartupModel held in the
                                // activity's ViewModelStore across re-creation.
                                ViewModelStore store = getViewModelStore();
                                ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
                                CreationExtras extras = getDefaultViewModelCreationExtras();
                                CheckUtils.checkNotNullParameter(factory, "factory");
                                CustomerPickerBinding provider = new CustomerPickerBinding(store, factory, extras);
                                KClass modelClass = Reflection.getOrCreateKotlinClass(StartupModel.class);
                                String qualifiedName = modelClass.getQualifiedName();
                                // Kotlin gives no qualified name for local and anonymous classes,
                                // so no stable key could be formed for them.
                                if (qualifiedName == null) {
                                    throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                                }
                                StartupModel model = (StartupModel) provider.get(modelClass,
                                        "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
                                ((MaterialButton) binding.values).setOnClickListener(new ActionClickListener(10, model));
                                ((MaterialButton) binding.clock).setOnClickListener(new StartupClickListener(this, 0));
                                ((MaterialButton) binding.listener).setOnClickListener(new StartupClickListener(this, 1));
                                model.messages.e(this, new ObserverCallback(1, this));
                                // Reached only when all six lookups succeed; returning here skips
                                // the missing-view exception below.
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Turns the recorded ID into its resource name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
