/*
 * Turns a click on the backend connection screen into one of three actions picked by kind:
 * checking the form and handing it to BackendViewModel.login, starting a background connection
 * check, or asking before disconnecting. The connect and check paths both go through the view
 * model's busy holder, so only one network job is queued at a time. The check runs BackendTask
 * kind 0 on the network executor, and its outcome reaches BackendObserver through the view model's
 * syncState. A failed input check shows its error on the matching input layout and ends the click.
 */
package backend;

import android.view.View;

import androidx.lifecycle.c0_2;

import core.AppContainer;
import app.net.EmailAddress;
import app.parcel.BaseFragment;
import app.sales.DialogButtonListener;
import app.ui.binding.ProfileFormBinding;
import app.util.CommonUtils;

import com.taldavo.android.R;
import com.taldavo.android.ui.backend.BackendConnectFragment;

import java.util.concurrent.ExecutorService;

public final class BackendActionListener implements View.OnClickListener {

    // 0: connect
    // 1: test
    // other: disconnect

    public final int                    kind;
    public final BackendConnectFragment fragment;

    public BackendActionListener (final BackendConnectFragment fragment,
                                  final int                    kind) {
        this.kind     = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick (final View view) {

        switch (kind) {
            case 0: {
                final BackendConnectFragment fragment = this.fragment;
                final ProfileFormBinding formBinding = fragment.binding;

                // Hides any text left in the header by an earlier OTP prompt or error, so a new
                // attempt starts without a stale message.
                formBinding.headerText.setVisibility(View.GONE);

                // Earlier field errors are cleared first; only the check that fails below sets one
                // again, and that failure returns before any later field is checked.
                formBinding.urlLayout.setError (null);
                formBinding.aliasLayout.setError (null);
                formBinding.tagLayout.setError (null);

                final String rawUrl = CommonUtils.getTrimmedText (formBinding.urlInput);

                // Normalizing only decides whether the URL is accepted; login is still given the
                // raw trimmed text.
                if (EmailAddress.normalizeUrl (rawUrl) == null) {
                    formBinding.urlLayout.setError (fragment.getString (R.string.backend_url_invalid));
                    return;
                }

                final String username;
                final char[] password;
                final String otp;
                final String apiKey;

                // With the switch on, the form signs in by API key, and the username, password and
                // OTP fields are not read at all.
                if (formBinding.enabledSwitch.isChecked()) {
                    formBinding.titleLayout.setError (null);

                    // Check the key format locally before connecting.
                    apiKey = CommonUtils.getTrimmedText (formBinding.titleInput);

                    // Case-insensitive: "sk_", one or more letters, "_", then at least 16 hex
                    // digits, so "sk_test_0123456789abcdef" passes, while the same key with 15 hex
                    // digits, or with a "g" among them, fails.
                    if (! apiKey.matches ("(?i)^sk_[a-z]+_[a-f0-9]{16,}$")) {
                        formBinding.titleLayout.setError (fragment.getString (R.string.backend_api_key_invalid));
                        return;
                    }

                    // An empty username and a zero-length array keep login's arguments non-null on
                    // the API key path, and the empty array leaves nothing to wipe.
                    username = "";
                    password = new char[0];
                    otp      = null;
                } else {
                    username = CommonUtils.getTrimmedText (formBinding.aliasInput);

                    if (username.isEmpty()) {
                        formBinding.aliasLayout.setError (fragment.getString (R.string.login_username_required));
                        return;
                    }

                    // Read as a char array rather than a String, so the view model can overwrite
                    // it with zeros when the login is dropped.
                    password = CommonUtils.getTextChars (formBinding.tagInput);

                    if (password.length == 0) {
                        formBinding.tagLayout.setError (fragment.getString (R.string.login_password_required));
                        return;
                    }

                    // The code field becomes visible only after the observer handles a NEED_OTP
                    // state, so a first attempt sends null and the retry sends the typed code.
                    otp = (formBinding.noteLayout.getVisibility() == View.VISIBLE)
                        ? CommonUtils.getTrimmedText (formBinding.noteInput)
                        : null;

                    apiKey = null;
                }

                fragment.viewModel.login (
                    rawUrl,
                    username,
                    password,
                    otp,
                    apiKey,
                    CommonUtils.getTrimmedText (formBinding.bodyInput));
                break;
            }
            case 1: {
                final BackendViewModel backendViewModel = fragment.viewModel;

                final Boolean isBusy = true;
                final c0_2    busy   = backendViewModel.busy;

                // Only when busy.d() is not TRUE does this call busy.k(true) and queue BackendTask
                // kind 0; a second tap while a job runs does nothing, and BackendTask later passes
                // FALSE back through busy.i.
                if (isBusy.equals (busy.d()) == false) {
                    busy.k (isBusy);
                    final AppContainer    lonelyRepository = backendViewModel.repository;
                    final ExecutorService lonelyExecutor   = (ExecutorService) lonelyRepository.executors.network;
                    final BackendTask     lonelyRunnable   = new BackendTask (backendViewModel, 0);
                    lonelyExecutor.execute (lonelyRunnable);
                }
                break;
            }
            default: {
                // Confirm before disconnecting.
                final BaseFragment prompter = fragment;

                // The prompt is built from title, message, cancel and disconnect strings; the
                // cancel label gets no listener, the disconnect label gets DialogButtonListener
                // kind 6 bound to this fragment, and f() is called last, after every option is
                // set.
                final o3.b_2 builder = new o3.b_2 (prompter.requireActivity());
                builder.n (R.string.backend_disconnect_title);
                builder.h (R.string.backend_disconnect_message);
                builder.i (R.string.action_cancel, null);

                final DialogButtonListener listener2 = new DialogButtonListener (6, prompter);
                builder.k (R.string.backend_disconnect, listener2);

                builder.f();
                break;
            }
        }

    }
}
