/*
 * Serializable subclass of RandomSource that adds no state or behavior.
 */
package app.util2;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {
}
