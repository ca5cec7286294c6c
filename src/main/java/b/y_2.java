package b;

/** Room CloseBarrier's close action under its R8 name. */
public interface y_2 {
    void a();
}
