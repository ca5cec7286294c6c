package core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The container's executors: a pool for disk and database work, one for network calls and the
 * main thread. Each stands under the several names its callers read. Kind 0 is the container's
 * set; kind 1 (the dispatcher) hands out the main thread as its executor.
 */
public final class AppExecutors {
    public final int kind;

    // disk and database work
    public final Object io;
    public final Object ioExecutor;
    public final Object diskIo;
    public final Object background;
    public final Object backgroundExecutor;
    public final Object executorService;
    public final Object pool;
    public final Object local;
    public final Object worker;
    // network calls
    public final Object network;
    public final Object networkIo;
    public final Object remote;
    // main thread
    public final Object mainThread;
    public final Object main;
    public final Object taskExecutor;
    public final Object taskRunner;
    public final Object tasks;
    /** The io pool for kind 0, the main thread for kind 1. */
    public final Object executor;

    public AppExecutors(int kind, ExecutorService io, ExecutorService network, Executor main) {
        this.kind = kind;
        this.io = io;
        this.ioExecutor = io;
        this.diskIo = io;
        this.background = io;
        this.backgroundExecutor = io;
        this.executorService = io;
        this.pool = io;
        this.local = io;
        this.worker = io;
        this.network = network;
        this.networkIo = network;
        this.remote = network;
        this.mainThread = main;
        this.main = main;
        this.taskExecutor = main;
        this.taskRunner = main;
        this.tasks = main;
        this.executor = kind == 1 ? main : io;
    }
}
