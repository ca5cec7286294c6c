package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of fragment_pos. The cart bar and its button and summary exist only in layouts that
 * show one pane at a time, so they may be null.
 */
public final class PosBinding {
    public final LinearLayout root;
    public final LinearLayout cartBar;
    public final MaterialButton cartBarButton;
    public final TextView cartBarSummary;
    public final CartPaneBinding cartPane;
    public final ProductsPaneBinding productsPane;

    public PosBinding(LinearLayout root, LinearLayout cartBar, MaterialButton cartBarButton, TextView cartBarSummary,
            CartPaneBinding cartPane, ProductsPaneBinding productsPane) {
        this.root = root;
        this.cartBar = cartBar;
        this.cartBarButton = cartBarButton;
        this.cartBarSummary = cartBarSummary;
        this.cartPane = cartPane;
        this.productsPane = productsPane;
    }
}
