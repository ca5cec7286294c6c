/*
 * Binds either of two filter layouts or a customer dialog form to one set of ten final fields,
 * with one constructor per layout. Each constructor maps its widgets onto the shared names, so
 * firstChip may be a Chip, a MaterialButton or a ScrollView, and listContainer may be a
 * RecyclerView or a TextInputLayout. Ten more mutable fields carry the dialog's views under their
 * own names. The other two constructors leave those fields null, so code that reads them must know
 * the binding came from the dialog.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FilterPanelBinding {
    public final View firstChip;
    public final TextView secondChip;
    public final TextView thirdChip;
    public final ViewGroup listContainer;
    public final TextView titleText;
    public final TextView fourthChip;
    public final View progressBar;
    public final View chipGroup;
    public final View actionButton;
    public final View summaryText;
    /**
     * dialog_customer's views under their own names, set only by the first constructor. The tax
     * id input is the dialog's free note field.
     */
    public ScrollView root;
    public TextInputEditText addressField;
    public TextInputEditText emailField;
    public TextInputLayout emailLayout;
    public TextView info;
    public TextInputEditText nameField;
    public TextInputLayout nameLayout;
    public TextInputEditText phoneField;
    public TextInputLayout phoneLayout;
    public TextInputEditText noteField;

    /**
     * Dialog variant: each argument is stored twice, once under a filter field name and once under
     * its dialog name. For example, the secondChip argument becomes both secondChip and
     * addressField, and both fields refer to the same widget.
     */
    public FilterPanelBinding(ScrollView scrollView, TextInputEditText secondChip, TextInputEditText thirdChip, TextInputLayout listContainer, TextView titleText, TextInputEditText fourthChip, TextInputLayout progressBar, TextInputEditText chipGroup, TextInputLayout actionButton, TextInputEditText summaryText) {
        this.firstChip = scrollView;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.listContainer = listContainer;
        this.titleText = titleText;
        this.fourthChip = fourthChip;
        this.progressBar = progressBar;
        this.chipGroup = chipGroup;
        this.actionButton = actionButton;
        this.summaryText = summaryText;
        this.root = scrollView;
        this.addressField = secondChip;
        this.emailField = thirdChip;
        this.emailLayout = listContainer;
        this.info = titleText;
        this.nameField = fourthChip;
        this.nameLayout = progressBar;
        this.phoneField = chipGroup;
        this.phoneLayout = actionButton;
        this.noteField = summaryText;
    }

    /**
     * Second filter variant: the arguments are not stored under their own names. The thirdChip
     * argument fills fourthChip, the secondChip ChipGroup fills chipGroup and the fourthChip input
     * fills secondChip. The progressBar argument fills listContainer, and the listContainer
     * argument fills progressBar.
     */
    public FilterPanelBinding(NestedScrollView scrollView, TextView titleText, MaterialButton firstChip, TextView thirdChip, ChipGroup secondChip, LinearProgressIndicator summaryText, ChipGroup actionButton, TextInputEditText fourthChip, TextInputLayout progressBar, TextInputEditText chipGroup, TextInputLayout listContainer) {
        this.titleText = titleText;
        this.firstChip = firstChip;
        this.fourthChip = thirdChip;
        this.chipGroup = secondChip;
        this.summaryText = summaryText;
        this.actionButton = actionButton;
        this.secondChip = fourthChip;
        this.listContainer = progressBar;
        this.thirdChip = chipGroup;
        this.progressBar = listContainer;
    }

    /**
     * Chip filter variant: the only constructor whose arguments map one to one onto the fields of
     * the same name.
     */
    public FilterPanelBinding(LinearLayout rootLayout, Chip firstChip, Chip secondChip, Chip thirdChip, Chip fourthChip, TextView titleText, ChipGroup chipGroup, TextView summaryText, RecyclerView listContainer, LinearProgressIndicator progressBar, MaterialButton actionButton) {
        this.firstChip = firstChip;
        this.secondChip = secondChip;
        this.thirdChip = thirdChip;
        this.fourthChip = fourthChip;
        this.titleText = titleText;
        this.chipGroup = chipGroup;
        this.summaryText = summaryText;
        this.listContainer = listContainer;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
    }
}
