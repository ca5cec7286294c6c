package jsonconfig;

/** Which fields a JsonMapper leaves out (gson's Excluder role); DEFAULT is gson's default. */
public final class Options {
    public static final Options DEFAULT = new Options(true);

    public final boolean serializeInnerClasses;

    public Options(boolean serializeInnerClasses) {
        this.serializeInnerClasses = serializeInnerClasses;
    }
}
