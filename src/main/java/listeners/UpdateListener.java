package listeners;

/** WorkManager's constraint listener: told the tracker's new state. */
public interface UpdateListener {

    void onUpdate(Object value);
}
