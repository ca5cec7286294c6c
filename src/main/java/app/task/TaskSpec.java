package app.task;

/** The id of the work that finished (WorkGenerationalId's work spec id) in the copied rescheduling lines. */
public final class TaskSpec {

    public final String id;

    public TaskSpec(String id) {
        this.id = id;
    }
}
