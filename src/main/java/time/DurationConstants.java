package time;

/** Read by Duration only to have this class initialised first (the R8 form of a unit lookup). */
public final class DurationConstants {
    public static final int UNIT = 0;

    private DurationConstants() {
    }
}
