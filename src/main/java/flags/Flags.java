package flags;

/** Build-time flags of the JSON mapper: lenient parsing is off by default. */
public final class Flags {
    public static final boolean LENIENT = false;

    private Flags() {
    }
}
