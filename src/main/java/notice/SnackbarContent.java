package notice;

/** The manager callback of a bar: callback is the bar that the main handler shows or dismisses. */
public final class SnackbarContent {

    public final Object callback;

    public SnackbarContent(Object callback) {
        this.callback = callback;
    }
}
