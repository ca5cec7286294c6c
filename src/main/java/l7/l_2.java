package l7;

/** kotlin Unit under its R8 name: a the instance. */
public final class l_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private l_2() {
    }
}
