package shared;

import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * View binding of fragment_payment_methods: the scroll root and the list the method switches are
 * added to.
 */
public final class FragmentPaymentMethodsBinding {
    public final ScrollView root;
    public final LinearLayout methodList;
    /**
     * Whether the root was attached to its parent when inflated; the fragment always passes false.
     */
    public final boolean attachedToParent;

    public FragmentPaymentMethodsBinding(ScrollView root, LinearLayout methodList, boolean attachedToParent) {
        this.root = root;
        this.methodList = methodList;
        this.attachedToParent = attachedToParent;
    }
}
