package w2;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of dialog_manager_approval: the root, the intro text, the password field with its
 * layout (where approval errors show) and the username field.
 */
public final class i {
    public final LinearLayout a_3;
    public final TextView intro;
    public final TextInputEditText passwordField;
    /** The password field under the name the approval result uses. */
    public final TextInputEditText pinInput;
    public final TextInputLayout pinLayout;
    public final TextInputEditText usernameField;

    public i(LinearLayout root, TextView intro, TextInputEditText password, TextInputLayout passwordLayout, TextInputEditText username) {
        this.a_3 = root;
        this.intro = intro;
        this.passwordField = password;
        this.pinInput = password;
        this.pinLayout = passwordLayout;
        this.usernameField = username;
    }
}
