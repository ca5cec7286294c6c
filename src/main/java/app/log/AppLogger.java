/*
 * Sends log calls at four levels to every registered FileLogWriter. Debug calls are dropped unless
 * debugEnabled is set. Each message is redacted once and given one timestamp, then each sink
 * formats it and queues it on that sink's executor.
 */
package app.log;

import app.work.MultiTaskRunnable;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AppLogger {

    /**
     * Volatile, so a change made on any thread is seen by the next log call without locking.
     */
    public static volatile boolean debugEnabled;

    /**
     * Copy-on-write lets sinks be added or removed while a log call is iterating: each loop walks
     * a snapshot and never throws ConcurrentModificationException.
     */
    public static final CopyOnWriteArrayList<FileLogWriter> sinks = new CopyOnWriteArrayList<>();

    public static void debug(String tag, String message) {
        log(1, tag, message, null);
    }

    public static void info(String tag, String message) {
        log(2, tag, message, null);
    }

    /** Same as info. */
    public static void log(String tag, String message) {
        info(tag, message);
    }

    // Levels: 1 debug (written only when enabled), 2 info, 3 warning, 4 error.
    public static void log(int level, String tag, String message, Throwable t) {
        if (level == 1 && !debugEnabled) return;
        // Redacted before the loop, so every sink gets the same masked text and the regex work
        // runs once per call.
        String safe = LogRedactor.redact(message);
        long ts = System.currentTimeMillis();
        for (FileLogWriter sink : sinks) {
            // A failing sink is skipped so the others still get the entry, for example when its
            // executor rejects the task after shutdown.
            try {
                String entry = sink.formatEntry(ts, level, tag, safe, t);
                // Hands the entry to the sink's executor, so the work runs off the calling thread.
                sink.executor.execute(new MultiTaskRunnable(8, sink, entry));
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static void error(String tag, String message) {
        log(4, tag, message, null);
    }

    /** Same as log. */
    public static void error(int level, String tag, String message, Throwable t) {
        log(level, tag, message, t);
    }

    public static void warn(String tag, String message) {
        log(3, tag, message, null);
    }

}
