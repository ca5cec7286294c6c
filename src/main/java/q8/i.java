package q8;

/** kotlinx.coroutines' scheduler Task: its submission time and h, its task context. */
public abstract class i implements Runnable {
    public long submissionTime;
    public l_2 h;

    public i(long submissionTime, l_2 taskContext) {
        this.submissionTime = submissionTime;
        this.h = taskContext;
    }
}
