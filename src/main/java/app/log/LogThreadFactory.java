/*
 * Creates threads named log-writer and marks them as daemons, so a queued log write never keeps
 * the JVM alive at exit.
 */
package app.log;

import java.util.concurrent.ThreadFactory;

public final class LogThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "log-writer");
        t.setDaemon(true);
        return t;
    }
}
