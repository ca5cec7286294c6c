package core;

import app.log.AppLogger;
import app.log.FileLogWriter;

/** Writes an uncaught exception to the file log, waits for it to reach the disk, then hands on. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final FileLogWriter logWriter;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(FileLogWriter logWriter, Thread.UncaughtExceptionHandler previous) {
        this.logWriter = logWriter;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            AppLogger.log(4, "Crash", "Uncaught exception on " + thread.getName(), throwable);
            this.logWriter.awaitFlush();
        } catch (RuntimeException ignored) {
        }
        if (this.previous != null) {
            this.previous.uncaughtException(thread, throwable);
        }
    }
}
