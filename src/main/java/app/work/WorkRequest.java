package app.work;

/** WorkManager's WorkerWrapper as the Processor's listener reads it: spec is its work spec. */
public final class WorkRequest {

    public final w2.o_2 spec;

    public WorkRequest(w2.o_2 spec) {
        this.spec = spec;
    }
}
