package updates;

/** WorkManager's constraint tracker: its current state, handed to each listener. */
public final class NotificationUpdater {

    public volatile Object value;

    public NotificationUpdater(Object value) {
        this.value = value;
    }
}
