/*
 * Holds the views of either of two screen layouts behind one type, so code that uses only the
 * shared fields works on both screens. Each constructor fills its own layout's fields and sets
 * every field of the other layout to null, so a caller must know which constructor built the
 * instance before reading a layout-specific field. root and lines are set by both constructors,
 * and refundButton and control are extra names for views that the same constructor also stores in
 * another field.
 */
package layouts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding shared by fragment_sale_detail and fragment_refund; the constructor used tells which
 * one it holds, and the other layout's fields stay null. refundButton is the button that refunds
 * in both (the detail screen's Refund, the refund screen's Confirm); control is the detail
 * screen's Refund button and the refund screen's method dropdown.
 */
public final class DetailBinding {
    public final NestedScrollView root;
    public final LinearLayout lines;
    /**
     * On the refund screen this is the same object as confirm, so a listener wired here reaches
     * the Confirm button.
     */
    public final MaterialButton refundButton;
    /**
     * Typed as View because it holds a MaterialButton in one layout and a
     * MaterialAutoCompleteTextView in the other; cast it only after knowing which constructor ran.
     */
    public final View control;

    // fragment_sale_detail
    public final TextView badge;
    /**
     * These detail-screen fields are null when the refund-screen constructor built the instance.
     */
    public final TextView header;
    public final MaterialButton printButton;
    public final TextView printNote;
    public final TextView receipt;
    public final TextView refundNote;
    public final LinearLayout refunds;
    public final TextView refundsTitle;
    public final LinearLayout totals;
    public final MaterialButton viewReceiptButton;

    // fragment_refund
    public final TextView approvalNote;
    /**
     * These refund-screen fields are null when the detail-screen constructor built the instance.
     */
    public final MaterialButton confirm;
    public final TextInputEditText details;
    public final TextInputLayout detailsLayout;
    public final TextView intro;
    public final MaterialAutoCompleteTextView methodInput;
    public final TextInputLayout methodLayout;
    public final MaterialAutoCompleteTextView reasonInput;
    public final TextInputLayout reasonLayout;
    public final MaterialButton selectAll;
    public final LinearLayout summary;

    /**
     * fragment_sale_detail.
     */
    public DetailBinding(NestedScrollView root, TextView badge, TextView header, LinearLayout lines,
            MaterialButton printButton, TextView printNote, TextView receipt, MaterialButton refundButton,
            TextView refundNote, LinearLayout refunds, TextView refundsTitle, LinearLayout totals,
            MaterialButton viewReceiptButton) {
        this.root = root;
        this.badge = badge;
        this.header = header;
        this.lines = lines;
        this.printButton = printButton;
        this.printNote = printNote;
        this.receipt = receipt;
        this.refundButton = refundButton;
        // Here control and refundButton are the same button, so code reaching it by either name
        // acts on one view.
        this.control = refundButton;
        this.refundNote = refundNote;
        this.refunds = refunds;
        this.refundsTitle = refundsTitle;
        this.totals = totals;
        this.viewReceiptButton = viewReceiptButton;
        // The other layout's fields are set to null explicitly because Java requires every final
        // field to be assigned in each constructor.
        this.approvalNote = null;
        this.confirm = null;
        this.details = null;
        this.detailsLayout = null;
        this.intro = null;
        this.methodInput = null;
        this.methodLayout = null;
        this.reasonInput = null;
        this.reasonLayout = null;
        this.selectAll = null;
        this.summary = null;
    }

    /**
     * fragment_refund.
     */
    public DetailBinding(NestedScrollView root, TextView approvalNote, MaterialButton confirm,
            TextInputEditText details, TextInputLayout detailsLayout, TextView intro, LinearLayout lines,
            MaterialAutoCompleteTextView methodInput, TextInputLayout methodLayout,
            MaterialAutoCompleteTextView reasonInput, TextInputLayout reasonLayout, MaterialButton selectAll,
            LinearLayout summary) {
        this.root = root;
        this.approvalNote = approvalNote;
        this.confirm = confirm;
        // Confirm does the refunding on this screen, so code that wires refundButton works on
        // either screen.
        this.refundButton = confirm;
        this.details = details;
        this.detailsLayout = detailsLayout;
        this.intro = intro;
        this.lines = lines;
        this.methodInput = methodInput;
        // On this screen control is the method dropdown, not a button, so code that treats control
        // as a button breaks here.
        this.control = methodInput;
        this.methodLayout = methodLayout;
        this.reasonInput = reasonInput;
        this.reasonLayout = reasonLayout;
        this.selectAll = selectAll;
        this.summary = summary;
        // The detail-screen fields are set to null for the same final-field rule as the other
        // constructor.
        this.badge = null;
        this.header = null;
        this.printButton = null;
        this.printNote = null;
        this.receipt = null;
        this.refundNote = null;
        this.refunds = null;
        this.refundsTitle = null;
        this.totals = null;
        this.viewReceiptButton = null;
    }
}
