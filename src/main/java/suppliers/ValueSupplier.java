package suppliers;

import java.util.function.Supplier;

/** A supplier of a value, as the merged Function classes call it. */
public interface ValueSupplier extends Supplier<Object> {
}
