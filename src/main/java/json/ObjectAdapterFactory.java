package json;

import com.google.gson.ToNumberStrategy;

/** How a JsonMapper reads a number into a Number field. */
public final class ObjectAdapterFactory {
    public final ToNumberStrategy strategy;

    public ObjectAdapterFactory(ToNumberStrategy strategy) {
        this.strategy = strategy;
    }
}
