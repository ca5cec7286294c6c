/*
 * Holds the views of three different screen layouts in one set of eighteen final fields, with one
 * constructor per layout. Each constructor stores its layout's widgets under the shared field
 * names, so a name such as headerDivider can hold a text input, a button or a card depending on
 * which constructor built the object. The fields are typed as View, TextView or ViewGroup so that
 * every variant fits. Callers must know which layout produced the binding before casting a field
 * back to a concrete widget type.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final, so Java requires each of the three constructors to assign all eighteen;
 * adding a field means extending every constructor.
 */
public final class DashboardBinding {
    public final TextView titleText;
    public final View headerDivider;
    public final View divider;
    public final TextView subtitleText;
    public final View overlay;
    public final TextView footerText;
    public final TextView badgeText;
    public final TextView counterText;
    public final View spacer;
    public final TextView emptyText;
    public final View topBar;
    public final View bottomBar;
    public final View leftPanel;
    public final View root;
    public final LinearLayout contentLayout;
    public final View rightPanel;
    public final TextView labelText;
    public final ViewGroup listContainer;

    /**
     * Form variant: apart from titleText, every argument is a TextInputEditText or a
     * TextInputLayout, so fields such as root, contentLayout and listContainer hold form inputs or
     * their wrapping layouts rather than containers.
     */
    public DashboardBinding(TextView titleText, TextInputEditText headerDivider, TextInputLayout divider, TextInputEditText subtitleText, TextInputLayout overlay, TextInputEditText footerText, TextInputEditText badgeText, TextInputEditText counterText, TextInputLayout spacer, TextInputEditText emptyText, TextInputLayout topBar, TextInputEditText bottomBar, TextInputLayout leftPanel, TextInputEditText root, TextInputLayout contentLayout, TextInputEditText rightPanel, TextInputEditText labelText, TextInputLayout listContainer) {
        this.titleText = titleText;
        this.headerDivider = headerDivider;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.overlay = overlay;
        this.footerText = footerText;
        this.badgeText = badgeText;
        this.counterText = counterText;
        this.spacer = spacer;
        this.emptyText = emptyText;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.leftPanel = leftPanel;
        this.root = root;
        this.contentLayout = contentLayout;
        this.rightPanel = rightPanel;
        this.labelText = labelText;
        this.listContainer = listContainer;
    }

    /**
     * List variant: root and contentLayout are LinearLayouts, listContainer is a RecyclerView and
     * the bar and panel fields mostly hold MaterialButtons; emptyText here holds a Chip, which is
     * a TextView subclass and so fits that field.
     */
    public DashboardBinding(LinearLayout root, TextView titleText, LinearLayout contentLayout, TextView divider, TextView subtitleText, RecyclerView listContainer, MaterialButton headerDivider, Chip emptyText, MaterialButton topBar, MaterialButton bottomBar, MaterialButton leftPanel, LinearLayout rightPanel, TextView overlay, MaterialButton labelText, TextView footerText, TextView badgeText, TextView counterText, TextView spacer) {
        this.root = root;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.listContainer = listContainer;
        this.headerDivider = headerDivider;
        this.emptyText = emptyText;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.overlay = overlay;
        this.labelText = labelText;
        this.footerText = footerText;
        this.badgeText = badgeText;
        this.counterText = counterText;
        this.spacer = spacer;
    }

    /**
     * Card variant: headerDivider holds a MaterialCardView, bottomBar and leftPanel hold
     * ImageViews, rightPanel holds a ChipGroup and labelText a plain Button, while root holds the
     * LinearLayout argument.
     */
    public DashboardBinding(ScrollView scrollView, MaterialCardView headerDivider, TextView titleText, TextView divider, ImageView bottomBar, TextView subtitleText, ImageView leftPanel, TextView overlay, TextView footerText, LinearLayout root, ChipGroup rightPanel, Button labelText, LinearLayout contentLayout, TextView badgeText, RecyclerView listContainer, TextView counterText, TextView spacer, TextView emptyText, TextView topBar) {
        this.headerDivider = headerDivider;
        this.titleText = titleText;
        this.divider = divider;
        this.bottomBar = bottomBar;
        this.subtitleText = subtitleText;
        this.leftPanel = leftPanel;
        this.overlay = overlay;
        this.footerText = footerText;
        this.root = root;
        this.rightPanel = rightPanel;
        this.labelText = labelText;
        this.contentLayout = contentLayout;
        this.badgeText = badgeText;
        this.listContainer = listContainer;
        this.counterText = counterText;
        this.spacer = spacer;
        this.emptyText = emptyText;
        this.topBar = topBar;
    }
}
