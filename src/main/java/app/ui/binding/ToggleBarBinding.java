/*
 * Keeps three views of a toggle bar row: the toggle group, an action button and a label text, each
 * stored in a final field from the constructor argument of the same name.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleBarBinding {
    public final MaterialButtonToggleGroup toggleGroup;
    public final Button actionButton;
    public final TextView labelText;

    public ToggleBarBinding(LinearLayout rootLayout, MaterialButtonToggleGroup toggleGroup, Button actionButton, TextView labelText, TextView extraText) {
        this.toggleGroup = toggleGroup;
        this.actionButton = actionButton;
        this.labelText = labelText;
    }
}
