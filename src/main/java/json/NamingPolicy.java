package json;

import com.google.gson.FieldNamingStrategy;

/** The field naming a JsonMapper is built with. */
public final class NamingPolicy {
    public final FieldNamingStrategy strategy;

    public NamingPolicy(FieldNamingStrategy strategy) {
        this.strategy = strategy;
    }
}
