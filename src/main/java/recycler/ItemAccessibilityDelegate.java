package recycler;

/** RecyclerViewAccessibilityDelegate.ItemDelegate: the default delegate of each item view. */
public class ItemAccessibilityDelegate
        extends androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate.ItemDelegate {

    public ItemAccessibilityDelegate(androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate owner) {
        super(owner);
    }
}
