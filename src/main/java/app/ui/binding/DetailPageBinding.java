/*
 * Groups the views of a detail screen so that code can reach them through typed fields instead of
 * repeated lookups. The screen has a nested scroll view, header, summary and footer cards, a row
 * of action buttons and a notification switch. The single constructor stores each argument in the
 * field of the same name, and every field is final, so the set of views is fixed once the binding
 * exists.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class DetailPageBinding {
    public final NestedScrollView scrollView;
    public final MaterialCardView headerCard;
    public final TextView titleText;
    /**
     * Because this is a MaterialSwitch, its on or off state is read and set through the
     * checked-state methods it inherits as a compound button.
     */
    public final MaterialSwitch notifySwitch;
    public final MaterialButton okButton;
    public final MaterialButton cancelButton;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView footerText;
    public final MaterialCardView footerCard;
    public final LinearLayout buttonRow;
    public final TextView captionText;
    public final MaterialButton shareButton;
    public final MaterialCardView summaryCard;
    public final MaterialButton editButton;
    public final MaterialButton deleteButton;
    public final MaterialButton closeButton;
    public final TextView valueText;
    public final TextView valueLabel;

    /**
     * Each parameter has exactly its field's type, so reading a field back needs no cast; the
     * order of the nineteen parameters is the only contract a caller must follow.
     */
    public DetailPageBinding(NestedScrollView scrollView, MaterialCardView headerCard, TextView titleText, MaterialSwitch notifySwitch, MaterialButton okButton, MaterialButton cancelButton, TextView subtitleText, TextView detailText, TextView footerText, MaterialCardView footerCard, LinearLayout buttonRow, TextView captionText, MaterialButton shareButton, MaterialCardView summaryCard, MaterialButton editButton, MaterialButton deleteButton, MaterialButton closeButton, TextView valueText, TextView valueLabel) {
        this.scrollView = scrollView;
        this.headerCard = headerCard;
        this.titleText = titleText;
        this.notifySwitch = notifySwitch;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.footerCard = footerCard;
        this.buttonRow = buttonRow;
        this.captionText = captionText;
        this.shareButton = shareButton;
        this.summaryCard = summaryCard;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.closeButton = closeButton;
        this.valueText = valueText;
        this.valueLabel = valueLabel;
    }
}
