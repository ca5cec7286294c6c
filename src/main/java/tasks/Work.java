package tasks;

/** A work block without a result (ListenableWorker's setForegroundAsync / setProgressAsync step). */
public interface Work extends Runnable {
}
