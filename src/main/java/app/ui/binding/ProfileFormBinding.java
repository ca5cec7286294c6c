/*
 * Holds the views of a scrollable profile form: text inputs with their wrapping layouts, save,
 * cancel and reset buttons, an enabled switch, a progress bar, an info card, and header, footer,
 * status and counter texts. The single constructor copies each of its twenty-two arguments into
 * the field of the same name. All fields are final, so the binding cannot be pointed at other
 * views after construction.
 */
package app.ui.binding;

import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ProfileFormBinding {
    public final ScrollView scrollView;
    /**
     * Inputs come in pairs: the TextInputEditText carries the typed text, while the
     * TextInputLayout with the same prefix wraps it and is where hints and error messages are
     * shown.
     */
    public final TextInputEditText titleInput;
    public final TextInputLayout titleLayout;
    public final MaterialButton saveButton;
    /**
     * This is the only input without a matching layout field, so this binding offers no wrapping
     * layout on which to show an error for it.
     */
    public final TextInputEditText bodyInput;
    public final MaterialButton cancelButton;
    public final TextView headerText;
    public final TextView footerText;
    public final TextInputEditText noteInput;
    public final TextInputLayout noteLayout;
    public final TextInputEditText tagInput;
    public final TextInputLayout tagLayout;
    public final LinearProgressIndicator progressBar;
    public final MaterialCardView infoCard;
    public final TextView statusText;
    public final TextView counterText;
    public final MaterialButton resetButton;
    public final TextInputEditText urlInput;
    public final TextInputLayout urlLayout;
    public final MaterialSwitch enabledSwitch;
    public final TextInputEditText aliasInput;
    public final TextInputLayout aliasLayout;

    /**
     * The parameter order matches the field order one to one. Callers must keep that order,
     * because several neighbouring parameters share a type and a swap would still compile.
     */
    public ProfileFormBinding(ScrollView scrollView, TextInputEditText titleInput, TextInputLayout titleLayout, MaterialButton saveButton, TextInputEditText bodyInput, MaterialButton cancelButton, TextView headerText, TextView footerText, TextInputEditText noteInput, TextInputLayout noteLayout, TextInputEditText tagInput, TextInputLayout tagLayout, LinearProgressIndicator progressBar, MaterialCardView infoCard, TextView statusText, TextView counterText, MaterialButton resetButton, TextInputEditText urlInput, TextInputLayout urlLayout, MaterialSwitch enabledSwitch, TextInputEditText aliasInput, TextInputLayout aliasLayout) {
        this.scrollView = scrollView;
        this.titleInput = titleInput;
        this.titleLayout = titleLayout;
        this.saveButton = saveButton;
        this.bodyInput = bodyInput;
        this.cancelButton = cancelButton;
        this.headerText = headerText;
        this.footerText = footerText;
        this.noteInput = noteInput;
        this.noteLayout = noteLayout;
        this.tagInput = tagInput;
        this.tagLayout = tagLayout;
        this.progressBar = progressBar;
        this.infoCard = infoCard;
        this.statusText = statusText;
        this.counterText = counterText;
        this.resetButton = resetButton;
        this.urlInput = urlInput;
        this.urlLayout = urlLayout;
        this.enabledSwitch = enabledSwitch;
        this.aliasInput = aliasInput;
        this.aliasLayout = aliasLayout;
    }
}
