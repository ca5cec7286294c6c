package p1;

/**
 * Receives a result code with its data (l); DeferredActionRunnable's default kind hands them on
 * to it on the thread the runnable runs on.
 */
public interface b_2 {

    void l(int code, Object data);
}
