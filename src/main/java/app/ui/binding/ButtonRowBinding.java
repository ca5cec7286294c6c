package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * The view_refund_line row: root, detail, minus, name, plus and quantity.
 */
public final class ButtonRowBinding {
    public final LinearLayout rootView;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextView messageText;
    /** The same views under the names of the view_refund_line ids, as the refund rows use them. */
    public final LinearLayout rootLayout;
    public final TextView detail;
    public final MaterialButton minus;
    public final TextView nameView;
    public final MaterialButton plus;
    public final TextView quantity;

    public ButtonRowBinding(LinearLayout rootView, TextView titleText, MaterialButton primaryButton, TextView captionText, MaterialButton secondaryButton, TextView messageText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageText = messageText;
        this.rootLayout = rootView;
        this.detail = titleText;
        this.minus = primaryButton;
        this.nameView = captionText;
        this.plus = secondaryButton;
        this.quantity = messageText;
    }
}
