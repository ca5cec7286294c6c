/*
 * Holds the fixed list of seven promotion type keys.
 */
package app.sales2;

import java.util.Arrays;
import java.util.List;

public abstract class PromotionTypes {

    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw, though set still works.
     */
    public static final List promotionTypes = Arrays.asList(
            "member_only",
            "seasonal",
            "time_limited",
            "volume_tier",
            "quantity_break",
            "bulk_purchase",
            "clearance"
    );
}
