package z3;

/** savedstate's missing-key error under its R8 name: g throws for the key. */
public final class b_2 {

    private b_2() {
    }

    public static void g(String key) {
        throw new IllegalArgumentException("No valid saved state was found for the key '" + key
                + "'. It may be missing, null, or not of the expected type. This can occur if the value was saved"
                + " with a different type or if the saved state was modified unexpectedly.");
    }
}
