package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * androidx RecyclerViewAccessibilityDelegate with its default item delegate in view
 * (defaultDelegate), for subclasses that wrap it.
 */
public class RecyclerViewAccessibilityDelegate
        extends androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate {

    public final ItemAccessibilityDelegate defaultDelegate;

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        defaultDelegate = new ItemAccessibilityDelegate(this);
    }
}
