/*
 * Appends log entries to app.log in a directory and rotates it into numbered files when the next
 * entry would pass 512 KiB, keeping four files at most. Writes run on a single daemon thread.
 * append and listLogFiles share the writer's lock, and rotation runs inside append. copyAllTo
 * first waits for queued writes through a no-op marker task, then joins the files, oldest first.
 */
package app.log;

import logging.ErrorMessages;

import strings.LogFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FileLogWriter {

    public final File logDir;

    /**
     * 524,288 bytes is 512 KiB.
     */
    public final long maxFileBytes;

    /**
     * Total file count including app.log; Math.max keeps it at least 1, so 4 means app.log plus
     * rotated files 1 to 3.
     */
    public final int maxFiles;

    /**
     * SimpleDateFormat is not thread-safe, so formatEntry locks on it.
     */
    public final SimpleDateFormat timestampFormat;

    /**
     * One thread runs tasks in submission order, so entries land in the order they were queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new LogThreadFactory());

    public FileLogWriter(File logDir) {
        this.logDir = logDir;
        this.maxFileBytes = 524_288L;
        this.maxFiles = Math.max(1, 4);
        // Timestamp UTC, akurat ke milidetik.
        this.timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        this.timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Creates the directory and any missing parents; when it already exists, the false result
        // does no harm.
        logDir.mkdirs();
    }

    public final synchronized void append(String entry) {
        File f = new File(this.logDir, "app.log");
        try {
            // Rotation is decided before the write, so the entry that crosses the limit starts a
            // fresh app.log. For example, 524,200 bytes plus a 100-char entry gives 524,300, which
            // is over 524,288. A missing file has length 0.
            if (f.length() + entry.length() > this.maxFileBytes) rotate();
            // The stream is opened in append mode for each entry and closed by try-with-resources,
            // so the entry is flushed to the file before the lock is released.
            try (Writer w = new OutputStreamWriter(
                    new FileOutputStream(f, true), StandardCharsets.UTF_8)) {
                w.write(entry);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the rotated files from highest index down, then app.log, giving one oldest-first
     * stream; the caller keeps ownership of out and closes it.
     */
    public final void copyAllTo(java.io.FileOutputStream out) throws IOException {
        // Waits up to two seconds for entries already queued to be written, so the copy includes
        // them.
        awaitFlush();
        byte[] buf = new byte[8192];
        for (File f : listLogFiles()) {
            try (FileInputStream in = new FileInputStream(f)) {
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
        out.flush();
    }

    public final synchronized ArrayList<File> listLogFiles() {
        ArrayList<File> files = new ArrayList<>();
        // With maxFiles 4, the order is rotated files 3, 2, 1, then app.log; any file that does
        // not exist is skipped.
        for (int i = this.maxFiles - 1; i >= 1; i--) {
            File r = rotatedFile(i);
            if (r.exists()) files.add(r);
        }
        File current = new File(this.logDir, "app.log");
        if (current.exists()) files.add(current);
        return files;
    }

    public final void awaitFlush() {
        try {
            // The marker does nothing, but the executor has one thread and runs tasks in order, so
            // its completion means every earlier entry has been appended. The timeout and the
            // swallowed exceptions keep a stuck or shut-down executor from blocking the caller.
            this.executor.submit(new FlushMarkerTask()).get(2, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    public final String formatEntry(long timestamp, int level, String tag, String message, Throwable t) {
        String ts;
        synchronized (this.timestampFormat) {
            ts = this.timestampFormat.format(new Date(timestamp));
        }
        StringBuilder sb = new StringBuilder(message.length() + 64);
        // Layout: timestamp, space, level name, slash, tag, colon and space, message, then an
        // optional stack trace on the next lines, and a final newline.
        sb.append(ts).append(' ')
                .append(ErrorMessages.levelName(level)).append('/')
                .append(tag).append(": ")
                .append(message);
        if (t != null) {
            sb.append('\n');
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // Stack traces are redacted as well. trim removes the trailing newline from
            // printStackTrace, so the entry ends with exactly one newline.
            sb.append(LogRedactor.redact(trace.toString()).trim());
        }
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Runs only from append, under its lock. With maxFiles 4, file 3 is deleted, 2 becomes 3, 1
     * becomes 2, and app.log becomes 1. Renaming from the top down means no rename lands on an
     * existing file.
     */
    public final void rotate() {
        int i = maxFiles;
        File oldest = rotatedFile(i - 1);
        if (oldest.exists()) oldest.delete();
        for (int j = i - 2; j >= 1; j--) {
            File f = rotatedFile(j);
            if (f.exists()) f.renameTo(rotatedFile(j + 1));
        }
        File current = new File(this.logDir, "app.log");
        // With maxFiles 1 there are no rotated slots, so app.log is deleted instead of renamed.
        if (i == 1) {
            current.delete();
        } else {
            current.renameTo(rotatedFile(1));
        }
    }

    /**
     * Index 1 is the newest rotated file; higher indexes are older.
     */
    public final File rotatedFile(int index) {
        return new File(this.logDir, LogFileNames.fileName(index, "app.", ".log"));
    }
}
