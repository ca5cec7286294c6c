/*
 * Does nothing when run; waiting on its Future shows that tasks queued earlier on a single-thread
 * executor have run.
 */
package app.log;

public final class FlushMarkerTask implements Runnable {
    @Override
    public void run() {
    }
}
