package coroutines;

/** Job's context key; h is the key object. */
public final class u_2 {
    public static final u_2 h = new u_2();

    private u_2() {
    }
}
