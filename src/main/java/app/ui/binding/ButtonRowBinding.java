package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Of the six constructor arguments, only the root, both buttons and messageText are reachable
 * through fields.
 */
public final class ButtonRowBinding {
    public final LinearLayout rootView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextView messageText;

    public ButtonRowBinding(LinearLayout rootView, TextView titleText, MaterialButton primaryButton, TextView captionText, MaterialButton secondaryButton, TextView messageText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageText = messageText;
    }
}
