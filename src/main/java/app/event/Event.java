package app.event;

/**
 * A value posted once through LiveData: the first observer that reads it handles it, later reads
 * (after a rotation or a new observer) get null.
 */
public class Event<T> {

    public final T content;
    public boolean handled;

    public Event(T content) {
        this.content = content;
    }

    /** The content the first time, then null. */
    public final T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }

    /** The same one-shot read, under the name some observers use. */
    public final T getData() {
        return getContentIfNotHandled();
    }

    public final T consume() {
        return getContentIfNotHandled();
    }

    /** The content whether or not it was handled. */
    public final T peekContent() {
        return content;
    }
}
