/*
 * Serves two screens with one binding class: a setup form and a sign-in screen, with one
 * constructor each. Both constructors fill the fourteen shared fields, but with different widget
 * types, so helperText, divider and progressBar are declared as TextView or View. The setup
 * constructor leaves the six sign-in fields null. The sign-in constructor points those fields at
 * views it has already stored under shared names, so two fields can reach one widget.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SignUpFormBinding {
    public final ScrollView scrollView;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    public final TextInputEditText passwordInput;
    public final TextInputLayout passwordLayout;
    public final TextView titleText;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextView helperText;
    /**
     * Declared as View because it holds a TextInputLayout on the setup screen and a TextView on
     * the sign-in screen.
     */
    public final View divider;
    public final MaterialButton submitButton;
    public final TextView subtitleText;
    public final TextView errorText;
    public final View progressBar;
    /** The screen's root under the name the setup screen returns it by. */
    public final ScrollView lounge;
    /** The sign-in screen's views under the names its observers use (null on the setup screen). */
    public final Chip statusChip;
    public final TextView title;
    public final TextView offlineBanner;
    public final LinearProgressIndicator progress;
    public final TextInputLayout otpLayout;
    public final TextInputEditText otpInput;

    /**
     * Setup screen: helperText and errorText hold TextInputEditTexts, and divider and progressBar
     * hold TextInputLayouts, so code that treats them as a plain label, separator or progress bar
     * is in fact working with form inputs.
     */
    public SignUpFormBinding(ScrollView scrollView, TextInputEditText emailInput, TextInputLayout emailLayout, TextInputEditText passwordInput, TextInputLayout passwordLayout, TextView titleText, TextInputEditText nameInput, TextInputLayout nameLayout, TextInputEditText helperText, TextInputLayout divider, MaterialButton submitButton, TextView subtitleText, TextInputEditText errorText, TextInputLayout progressBar) {
        this.scrollView = scrollView;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.titleText = titleText;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.helperText = helperText;
        this.divider = divider;
        this.submitButton = submitButton;
        this.subtitleText = subtitleText;
        this.errorText = errorText;
        this.progressBar = progressBar;
        this.lounge = scrollView;
        this.statusChip = null;
        this.title = null;
        this.offlineBanner = null;
        this.progress = null;
        this.otpLayout = null;
        this.otpInput = null;
    }

    /**
     * Sign-in screen: every sign-in field is another name for a shared one, so statusChip is
     * helperText, title is divider, offlineBanner is subtitleText and progress is progressBar.
     * otpLayout and otpInput are the email layout and input, so text set through the OTP names
     * also appears in the email field.
     */
    public SignUpFormBinding(ScrollView scrollView, Chip helperText, TextView titleText, TextView subtitleText, TextInputEditText emailInput, TextInputLayout emailLayout, TextInputEditText passwordInput, TextInputLayout passwordLayout, LinearProgressIndicator progressBar, MaterialButton submitButton, TextView divider, TextView errorText, TextInputEditText nameInput, TextInputLayout nameLayout) {
        this.scrollView = scrollView;
        this.helperText = helperText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.progressBar = progressBar;
        this.submitButton = submitButton;
        this.divider = divider;
        this.errorText = errorText;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.lounge = scrollView;
        this.statusChip = helperText;
        this.title = divider;
        this.offlineBanner = subtitleText;
        this.progress = progressBar;
        this.otpLayout = emailLayout;
        this.otpInput = emailInput;
    }
}
