/*
 * Updates LoginActivity's views from the value passed to b. kind is fixed when the observer is
 * built and decides how that value is cast and used. Kind 0 reads Settings for the title, 1 reads
 * NetworkState for the status chip and offline banner, and 2 reads a loading flag for the progress
 * view and submit button. Any other kind reads a SessionState: a nonzero classified code leads to
 * an error message, and zero leads to a password change or routeAfterLogin.
 */
package app.login;

import android.view.View;

import androidx.lifecycle.g0_2;

import com.taldavo.android.R;
import com.taldavo.android.ui.login.LoginActivity;

import app.sales.FlexibleCallback;

import app.auth.SessionState;
import app.auth.UserSession;

import app.session.BackendClient;

import model.Settings;

import ui.ChangePasswordDialog;

import java.text.DateFormat;
import java.util.Date;

import data.CursorUtil;

import core.AppContainer;

import codes.LoginErrorCodes;

import network.NetworkState;

public final class LoginStateObserver implements g0_2 {
    public final int kind;

    public final LoginActivity activity;

    public LoginStateObserver(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void b(Object p) {
        // Each instance must only receive values of its kind's type, because a mismatched cast
        // throws ClassCastException.
        switch (kind) {
            case 0 -> {
                final LoginActivity loginActivity = activity;
                final Settings settings = (Settings) p;
                // Falls back to app_name when settings is null or its label is blank: a label of "
                // " trims to empty and shows app_name.
                loginActivity.binding.title.setText(settings != null && !settings.label.trim().isEmpty()
                        ? settings.label
                        : loginActivity.getString(R.string.app_name));
            }

            case 1 -> {
                final LoginActivity loginActivity = activity;
                final NetworkState state = (NetworkState) p;
                final boolean online = (boolean) state.online;
                // Text, icon, icon tint and banner all follow the same flag, so they switch
                // together: online hides the banner, offline shows it.
                loginActivity.binding.statusChip.setText(online
                        ? R.string.status_online
                        : R.string.status_offline);
                loginActivity.binding.statusChip.setChipIconResource(online
                        ? R.drawable.ic_cloud_done
                        : R.drawable.ic_cloud_off);
                loginActivity.binding.statusChip.setChipIconTintResource(online
                        ? R.color.status_online
                        : R.color.status_offline);
                loginActivity.binding.offlineBanner.setVisibility(online ? View.GONE : View.VISIBLE);
            }

            case 2 -> {
                final LoginActivity loginActivity = activity;
                final Boolean loading = (Boolean) p;
                // Boolean.TRUE.equals treats null as not loading. INVISIBLE, unlike GONE, keeps
                // the progress view's space, so the layout does not shift when it toggles.
                loginActivity.binding.progress.setVisibility(Boolean.TRUE.equals(loading)
                        ? View.VISIBLE
                        : View.INVISIBLE);
                // Submit is disabled exactly while the progress view shows, so it cannot be
                // pressed again mid-request.
                loginActivity.binding.submitButton.setEnabled(!Boolean.TRUE.equals(loading));
            }

            default -> {
                final LoginActivity loginActivity = activity;
                final SessionState sessionState = (SessionState) p;
                // A null state changes nothing on screen.
                if (sessionState != null) {
                    loginActivity.viewModel.result.k(null);
                    // Zero leads to the success path below; every nonzero code shows an error
                    // message.
                    final int code = LoginErrorCodes.classify(sessionState.id);
                    if (code != 0) {
                        switch (code) {
                            case 4 -> {
                                // Code 4 is the only failure that keeps the entered fields; it
                                // reveals the OTP input, focuses it and asks for the code.
                                loginActivity.binding.otpLayout.setVisibility(View.VISIBLE);
                                loginActivity.binding.otpInput.requestFocus();
                                loginActivity.showError(loginActivity.getString(R.string.login_otp_needed));
                            }
                            case 2 -> {
                                // The lock message shows sessionState.timestamp, read as epoch
                                // milliseconds, as a short time in the device's locale.
                                loginActivity.clearFields();
                                loginActivity.showError(loginActivity.getString(R.string.login_locked,
                                        DateFormat.getTimeInstance(DateFormat.SHORT)
                                                .format(new Date(sessionState.timestamp))));
                            }
                            case 6 -> {
                                loginActivity.clearFields();
                                loginActivity.showError(loginActivity
                                        .getString(R.string.login_username_conflict));
                            }
                            case 3 -> {
                                loginActivity.clearFields();
                                loginActivity.showError(loginActivity.getString(R.string.login_disabled));
                            }
                            case 7 -> {
                                loginActivity.clearFields();
                                // Uses range for the message when it is present, and the generic
                                // unknown-error text otherwise.
                                final app.result.ApiError range = sessionState.range;
                                loginActivity.showError(range != null
                                        ? CursorUtil.formatRange(loginActivity, range)
                                        : loginActivity.getString(R.string.error_unknown));
                            }
                            case 5 -> {
                                loginActivity.clearFields();
                                // prepareOffline runs before the message is chosen; a configured
                                // backend gets login_unknown_offline, and any other backend gets
                                // login_wrong.
                                final BackendClient backend = loginActivity.container.backend;
                                AppContainer.prepareOffline(backend);
                                loginActivity.showError(loginActivity.getString(backend.isConfigured()
                                        ? R.string.login_unknown_offline
                                        : R.string.login_wrong));
                            }
                            // Any other nonzero code clears the fields and shows login_wrong.
                            default -> {
                                loginActivity.clearFields();
                                loginActivity.showError(loginActivity.getString(R.string.login_wrong));
                            }
                        }
                    } else {
                        // Success clears the fields and the cache's pending value before either
                        // way forward.
                        loginActivity.clearFields();
                        loginActivity.container.sessionCache.pending = null;

                        UserSession expSession;
                        // The dialog path needs both flags: an expired state with a null session
                        // goes to routeAfterLogin like any other success.
                        if (sessionState.expired
                                && (expSession = sessionState.session) != null) {

                            ChangePasswordDialog
                                    .newInstance(expSession.name, true)
                                    .i0(loginActivity.r(), "change-password");
                            // routeAfterLogin is not called on this path; the FlexibleCallback,
                            // built with the activity and this state, is passed along with the
                            // change_password_done key.
                            loginActivity.r().d0("change_password_done", loginActivity,
                                    new FlexibleCallback(5, loginActivity, sessionState));
                        } else {
                            loginActivity.routeAfterLogin(sessionState);
                        }
                    }
                } else {
                    final int defValue = LoginActivity.DEFAULT_VALUE;
                }
            }
        }
    }

}
