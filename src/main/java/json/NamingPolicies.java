package json;

import com.google.gson.FieldNamingPolicy;

/** Field naming policies: JSON names equal the field names. */
public final class NamingPolicies {
    public static final NamingPolicy IDENTITY = new NamingPolicy(FieldNamingPolicy.IDENTITY);

    private NamingPolicies() {
    }
}
