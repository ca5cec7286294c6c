package h9;

/** Retrofit's platform under its scrambled name: the callback executor and the built-ins. */
public final class l0_2 {

    public static final a_2 a = new a_2(0);
    public static final b_2 c = new b_2();

    private l0_2() {
    }
}
