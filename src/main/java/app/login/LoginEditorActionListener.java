/*
 * Handles the keyboard action key on login fields, with kind choosing the behavior. Kind 0 submits
 * on Done only while the OTP layout is not visible; any other kind submits on every Done.
 * Returning true consumes the action; returning false leaves it to the default handling.
 */
package app.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.taldavo.android.ui.login.LoginActivity;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;

    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0 -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Once the OTP layout is visible, which LoginStateObserver does for code 4,
                    // Done on a kind-0 field returns false instead of calling attemptLogin.
                    if (activity.binding.otpLayout.getVisibility() != View.VISIBLE) {
                        activity.attemptLogin();
                        return true;
                    }
                    return false;
                }
                int i = LoginActivity.DEFAULT_VALUE;
                return false;
            }

            default -> {
                int i = LoginActivity.DEFAULT_VALUE;
                // Other action ids, such as Next, return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    activity.attemptLogin();
                    return true;
                }
                return false;
            }
        }
    }

}
