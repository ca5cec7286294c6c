package app.ui.preferences;

import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityDelegateBase;
import recycler.ItemAccessibilityDelegate;
import recycler.RecyclerViewAccessibilityDelegate;

/**
 * Accessibility delegate for a preference {@link RecyclerView} that supplies its own
 * item-level delegate.
 */
public final class RecyclerAccessibilityHelper extends RecyclerViewAccessibilityDelegate {

    public final RecyclerView recyclerView;

    /**
     * The item delegate created by the parent class.
     */
    public final ItemAccessibilityDelegate delegate = defaultDelegate;

    /**
     * Item delegate returned by {@link #getItemDelegate()}.
     */
    public final com.google.android.material.datepicker.o_2 itemDelegate;

    /**
     * Field initialisers run after super(recyclerView) returns, so delegate already holds the
     * parent's defaultDelegate.
     */
    public RecyclerAccessibilityHelper(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
        // Created once per helper, so getItemDelegate() returns the same instance on every call.
        this.itemDelegate = new com.google.android.material.datepicker.o_2(4, this);
    }

    @Override
    public final AccessibilityDelegateBase getItemDelegate() {
        return itemDelegate;
    }
}
