package callbacks;

import java.util.concurrent.Callable;

import lang.SyncWork;

/** A work block with a result (executeAsync's block: () -> T). */
public interface ResultCallback extends SyncWork, Callable<Object> {
}
