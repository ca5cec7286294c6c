package notice;

import java.lang.ref.WeakReference;

/** material SnackbarManager's SnackbarRecord: the bar's callback (weakly held), its duration, paused. */
public final class TimedMessage {

    public final WeakReference<SnackbarContent> ref;
    public int duration;
    public boolean paused;

    public TimedMessage(int duration, SnackbarContent content) {
        this.ref = new WeakReference<>(content);
        this.duration = duration;
    }
}
