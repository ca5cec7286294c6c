package q8;

/** kotlinx.coroutines' TaskContext; g is the non-blocking context. */
public final class l_2 {
    public static final l_2 g = new l_2(0);

    public final int taskMode;

    public l_2(int taskMode) {
        this.taskMode = taskMode;
    }
}
