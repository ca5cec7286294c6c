package workapi;

/** WorkManager as the sync scheduler holds it (workimpl.WorkScheduler is the instance). */
public abstract class ConnectionHelper {

    /** Enqueues one-off work under a unique name, replacing a run of the same name. */
    public abstract void enqueueUniqueWork(String uniqueName, OneTimeWork work);
}
