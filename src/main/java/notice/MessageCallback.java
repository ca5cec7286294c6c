package notice;

import android.os.Handler;
import android.os.Message;

import app.db.query.SnackbarManager;

/**
 * Handler callback; kind 0 is material SnackbarManager's timeout: a record that is still current
 * or next is dismissed with the timeout event (2).
 */
public final class MessageCallback implements Handler.Callback {

    public final int kind;
    public final Object owner;

    public MessageCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        SnackbarManager manager = (SnackbarManager) owner;
        TimedMessage record = (TimedMessage) msg.obj;
        synchronized (manager.lock) {
            if (manager.current == record || manager.next == record) {
                manager.dismiss(record, 2);
            }
        }
        return true;
    }
}
