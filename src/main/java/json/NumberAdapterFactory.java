package json;

import com.google.gson.ToNumberStrategy;

/** How a JsonMapper reads a number into an Object field. */
public final class NumberAdapterFactory {
    public final ToNumberStrategy strategy;

    public NumberAdapterFactory(ToNumberStrategy strategy) {
        this.strategy = strategy;
    }
}
