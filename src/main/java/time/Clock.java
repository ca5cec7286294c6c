package time;

/** The wall clock the services read their timestamps from. */
public final class Clock {
    public static final Clock SYSTEM = new Clock();
    public static final Clock INSTANCE = SYSTEM;

    public long now() {
        return System.currentTimeMillis();
    }
}
