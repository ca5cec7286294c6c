/*
 * Runs the sign-in screen. onCreate first checks the app container; if it is not ready, the user
 * is sent to StartupActivity. Otherwise it inflates the layout, resolves every required view into
 * a SignUpFormBinding, obtains a LoginViewModel, and attaches four LoginStateObserver instances to
 * the store config, auth events, loading and result live data. attemptLogin validates the form,
 * marks the view model as loading, and hands the credentials to a task on the repository's
 * executor. routeAfterLogin picks SetupActivity or MainActivity from the setup-completed setting
 * and the session's super-user flag. showError and clearFields only touch the form. binding,
 * viewModel and container are set in onCreate and must exist before any other method runs.
 */
package com.taldavo.android.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.auth.SessionState;
import app.auth.UserSession;

import app.ui.binding.SignUpFormBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.taldavo.android.R;
import com.taldavo.android.app.PosApp;
import com.taldavo.android.ui.main.MainActivity;
import com.taldavo.android.ui.setup.SetupActivity;
import com.taldavo.android.ui.startup.StartupActivity;

import compat.BaseActivity;

import core.AppContainer;

import app.dispatch.PrinterSettingsTask;

import insets.InsetsListener;

import java.util.concurrent.ExecutorService;

import app.db.query.CustomerPickerBinding;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import app.session.SettingKey;
import app.session.StoreRepository;

import app.refund.SettingsHolder;

import app.login.LoginStateObserver;
import app.login.LoginViewModel;

import viewcompat.InsetsCompat;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.security.PasswordPolicy;

/**
 * Sign-in screen. After a successful sign-in it opens either the setup wizard or
 * {@link MainActivity}.
 */
public class LoginActivity extends BaseActivity {

    /** Zero, the value no request code or message id has. */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds the views of the inflated layout. It is assigned only after every required view was
     * found, so it stays null when onCreate leaves early for the startup screen or throws for a
     * missing view.
     */
    public SignUpFormBinding binding;

    /**
     * Looked up from this activity's ViewModelStore with the key built in onCreate. attemptLogin
     * reads its loading data and executor, and routeAfterLogin reads its settings.
     */
    public LoginViewModel viewModel;

    /**
     * Application-wide container taken from PosApp. onCreate reads isReady, lockState and
     * authEvents from it.
     */
    public AppContainer container;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application context to be a PosApp; any other application class
        // fails here with a ClassCastException.
        container = ((PosApp) getApplicationContext()).components;
        // When the container is not ready, the activity replaces itself with StartupActivity and
        // returns before inflating anything, so binding and viewModel remain null for this
        // instance.
        if (!container.isReady()) {
            // Not ready yet: go through the startup screen first.
            startActivity(new Intent(this, StartupActivity.class));
            finish();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // missingId is advanced to each ID just before that view is looked up, so when a lookup
        // returns null the exception at the end names exactly that view. For example, a layout
        // without the OTP field fails with the resource name of R.id.otp.
        int missingId = R.id.connectivityChip;
        Chip connectivityChip = (Chip) PasswordPolicy.findChildViewById(view, R.id.connectivityChip);
        if (connectivityChip != null) {
            missingId = R.id.error;
            TextView error = (TextView) PasswordPolicy.findChildViewById(view, R.id.error);
            if (error != null) {
                // The root cast assumes the layout's top view is a ScrollView. It runs only after
                // the chip and error views were found.
                ScrollView root = (ScrollView) view;
                missingId = R.id.offlineHint;
                TextView offlineHint = (TextView) PasswordPolicy.findChildViewById(view, R.id.offlineHint);
                if (offlineHint != null) {
                    missingId = R.id.otp;
                    TextInputEditText otp = (TextInputEditText) PasswordPolicy.findChildViewById(view, R.id.otp);
                    if (otp != null) {
                        missingId = R.id.otpLayout;
                        TextInputLayout otpLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
                                R.id.otpLayout);
                        if (otpLayout != null) {
                            missingId = R.id.password;
                            TextInputEditText password = (TextInputEditText) PasswordPolicy.findChildViewById(view,
                                    R.id.password);
                            if (password != null) {
                                missingId = R.id.passwordLayout;
                                TextInputLayout passwordLayout = (TextInputLayout) PasswordPolicy
                                        .findChildViewById(view, R.id.passwordLayout);
                                if (passwordLayout != null) {
                                    missingId = R.id.progress;
                                    LinearProgressIndicator progress = (LinearProgressIndicator) PasswordPolicy
                                            .findChildViewById(view, R.id.progress);
                                    if (progress != null) {
                                        missingId = R.id.signIn;
                                        MaterialButton signIn = (MaterialButton) PasswordPolicy
                                                .findChildViewById(view, R.id.signIn);
                                        if (signIn != null) {
                                            missingId = R.id.storeName;
                                            TextView storeName = (TextView) PasswordPolicy.findChildViewById(view,
                                                    R.id.storeName);
                                            if (storeName != null) {
                                                missingId = R.id.subtitle;
                                                TextView subtitle = (TextView) PasswordPolicy
                                                        .findChildViewById(view, R.id.subtitle);
                                                if (subtitle != null) {
                                                    missingId = R.id.username;
                                                    TextInputEditText username = (TextInputEditText) PasswordPolicy
                                                            .findChildViewById(view, R.id.username);
                                                    if (username != null) {
                                                        missingId = R.id.usernameLayout;
                                                        TextInputLayout usernameLayout = (TextInputLayout) PasswordPolicy
                                                                .findChildViewById(view, R.id.usernameLayout);
                                                        if (usernameLayout != null) {
                                                            // Reached only when all thirteen lookups returned a
                                                            // view; the binding takes the root plus those
                                                            // thirteen views in this order.
                                                            binding = new SignUpFormBinding(root, connectivityChip,
                                                                    error, offlineHint, otp, otpLayout, password,
                                                                    passwordLayout, progress, signIn, storeName,
                                                                    subtitle, username, usernameLayout);
                                                            setContentView(root);

                                                            InsetsCompat.setOnApplyWindowInsetsListener(
                                                                    binding.scrollView, new InsetsListener(20));

                                                            // The activity's store, default factory and default
                                                            // creation extras feed the provider that creates or
                                                            // returns the LoginViewModel; the factory is checked
                                                            // before the provider is built.
                                                            ViewModelStore store = getViewModelStore();
                                                            ViewModelProvider.Factory factory =
                                                                    getDefaultViewModelProviderFactory();
                                                            CreationExtras extras = getDefaultViewModelCreationExtras();
                                                            CheckUtils.checkNotNull(factory, "factory");
                                                            CustomerPickerBinding provider =
                                                                    new CustomerPickerBinding(store, factory, extras);
                                                            // The Kotlin class is needed for its qualified name,
                                                            // which Kotlin reports as null for local and
                                                            // anonymous classes; such a class is rejected before
                                                            // any lookup.
                                                            KClass modelClass =
                                                                    Reflection.getOrCreateKotlinClass(LoginViewModel.class);
                                                            String qualifiedName = modelClass.getQualifiedName();
                                                            if (qualifiedName == null) {
                                                                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
                                                            }
                                                            // The key is the androidx default-key prefix
                                                            // followed by the qualified class name, the same
                                                            // form ViewModelProvider uses when no key is given.
                                                            viewModel = (LoginViewModel) provider.get(modelClass,
                                                                    "androidx.lifecycle.ViewModelProvider.DefaultKey:"
                                                                    .concat(qualifiedName));

                                                            // Prefill the locked user's name and focus the password,
                                                            // only on a fresh creation.
                                                            String lockedName = container.lockState.lockedUsername;
                                                            // savedInstanceState is null only on a fresh
                                                            // creation, so a recreated activity keeps what the
                                                            // user typed instead of refilling the name and
                                                            // moving focus again.
                                                            if (lockedName != null && savedInstanceState == null) {
                                                                binding.nameInput.setText(lockedName);
                                                                binding.errorText.setText(R.string.login_locked_subtitle);
                                                                binding.passwordInput.requestFocus();
                                                            }

                                                            // The store repository is checked with
                                                            // requireNonNull before its store config live data
                                                            // is observed.
                                                            StoreRepository stores = viewModel.repository.stores;
                                                            AppContainer.requireNonNull(stores);
                                                            // Each LoginStateObserver gets this activity and a
                                                            // distinct number from 0 to 3 for the source it
                                                            // watches: store config, auth events, loading and
                                                            // result. Observing with this activity as owner ties
                                                            // every subscription to the activity's lifecycle.
                                                            stores.observeStoreConfig().observe(this,
                                                                    new LoginStateObserver(this, 0));
                                                            container.authEvents.current.observe(this,
                                                                    new LoginStateObserver(this, 1));
                                                            viewModel.loading.observe(this,
                                                                    new LoginStateObserver(this, 2));
                                                            viewModel.result.observe(this,
                                                                    new LoginStateObserver(this, 3));

                                                            // The button and the two IME handlers below all call
                                                            // the same attemptLogin, so validation and the
                                                            // duplicate-submit guard apply to each path.
                                                            binding.submitButton.setOnClickListener(v -> attemptLogin());

                                                            // The IME action on the password field submits the form.
                                                            binding.passwordInput.setOnEditorActionListener((v, actionId, event) -> {
                                                                // Only IME_ACTION_GO submits; returning false for
                                                                // any other action leaves it to the default editor
                                                                // handling.
                                                                if (actionId == EditorInfo.IME_ACTION_GO) {
                                                                    attemptLogin();
                                                                    return true;
                                                                }
                                                                return false;
                                                            });

                                                            // Same for the OTP field.
                                                            binding.emailInput.setOnEditorActionListener((v, actionId, event) -> {
                                                                if (actionId == EditorInfo.IME_ACTION_GO) {
                                                                    attemptLogin();
                                                                    return true;
                                                                }
                                                                return false;
                                                            });
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns missingId into the name used in
        // the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Opens the setup wizard for a super user while setup is not completed, otherwise the
     * main screen.
     */
    public final void routeAfterLogin(SessionState state) {
        // The setting is read as a string and parsed with Boolean.parseBoolean, which yields true
        // only for "true" in any letter case; a null or other value counts as not completed.
        SettingsHolder settings = viewModel.repository.settings;
        AppContainer.requireNonNull(settings);
        boolean setupCompleted = Boolean.parseBoolean(settings.getSettingString(SettingKey.SETUP_COMPLETED));
        UserSession session = state.session;
        // A null session counts as not a super user. Example: with the setting absent and
        // superUser true, firstSetup is true and SetupActivity opens; with the setting "true", or
        // with superUser false, MainActivity opens.
        boolean superview = session != null && session.superUser;
        boolean firstSetup = !setupCompleted && superview;
        Intent next = new Intent(this, firstSetup ? SetupActivity.class : MainActivity.class);
        // Start a fresh task so Back does not return to the login screen.
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(next);
        finish();
    }

    /**
     * Shows an error message above the form.
     */
    public final void showError(String message) {
        // attemptLogin hides titleText again at its start, so a message shown here stays until the
        // next submit.
        binding.titleText.setText(message);
        binding.titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the form and starts a sign-in. Old errors are cleared first; then the first
     * failing check sets one field error and returns, so at most one new error appears per attempt
     * and nothing is queued.
     */
    public final void attemptLogin() {
        binding.titleText.setVisibility(View.GONE);
        binding.nameLayout.setError(null);
        binding.passwordLayout.setError(null);

        Editable name = binding.nameInput.getText();
        // A null Editable counts as empty, and trimming makes a name of only spaces fail the same
        // way.
        String username = (name == null ? "" : name.toString()).trim();
        if (username.isEmpty()) {
            binding.nameLayout.setError(getString(R.string.login_username_required));
            return;
        }

        Editable password = binding.passwordInput.getText();
        // The password is not trimmed: only zero length fails, so a password made of spaces is
        // passed on unchanged.
        if (password == null || password.length() == 0) {
            binding.passwordLayout.setError(getString(R.string.login_password_required));
            return;
        }

        // The password is copied into a char array of exactly its length; the background task
        // receives this array rather than a String.
        char[] passwordChars = new char[password.length()];
        password.getChars(0, password.length(), passwordChars, 0);

        // The OTP is only sent when its field is shown.
        String otp = null;
        // When the OTP field is hidden, otp stays null. When it is shown, otp becomes the trimmed
        // text, which may be "", so the task gets null or a string depending on visibility.
        if (binding.emailLayout.getVisibility() == View.VISIBLE) {
            Editable emailPassword = binding.emailInput.getText();
            otp = (emailPassword == null ? "" : emailPassword.toString()).trim();
        }

        LoginViewModel model = viewModel;
        androidx.lifecycle.f0_2 loading = model.loading;
        // Ignore a submit while a sign-in is already running.
        if (Boolean.TRUE.equals(loading.getValue())) {
            return;
        }
        // Loading is set to true on the calling thread before the task is queued. A second tap
        // that arrives before the task runs already sees true and returns at the guard above. The
        // task gets the view model, the trimmed name, the password chars, otp and 8.
        loading.setValue(Boolean.TRUE);
        ((ExecutorService) model.repository.executors.pool).execute(
                new PrinterSettingsTask(model, username, passwordChars, otp, 8));
    }

    /**
     * Clears the password and OTP fields.
     */
    public final void clearFields() {
        // Each Editable is cleared in place after a null check, since getText may return null.
        Editable password = binding.passwordInput.getText();
        if (password != null) password.clear();

        Editable emailPassword = binding.emailInput.getText();
        if (emailPassword != null) emailPassword.clear();
    }
}
