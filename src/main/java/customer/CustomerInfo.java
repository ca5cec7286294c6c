package customer;

/**
 * The customer of a cart as the automatic discount rules see it: its membership tier (null when it
 * has none). The constructor has the shape R8 left (value, flags, marker); only the tier is kept.
 */
public final class CustomerInfo {
    public final String tier;

    public CustomerInfo(String tier, int flags, byte marker) {
        this.tier = tier;
    }
}
